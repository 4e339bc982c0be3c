/*
 * Fills the shared list layout with the app's dioceses and turns a tap on a diocese row into the
 * app's saved choice. onViewCreated works out whether the tapped row holds a Diocese and passes
 * that as itemTyped. The base onListItemClick then saves the diocese and broadcasts
 * ACTION_PAGE_UPDATE. Subclasses override onListItemClick to react to taps differently.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.model.Diocese;
import kr.or.zaltanix.goodnews.DioceseListAdapter;
import kr.or.zaltanix.goodnews.MainActivity;
import kr.or.zaltanix.goodnews.R;

/**
 * A fragment whose layout holds a list (R.id.listView) of the dioceses; subclasses answer a tap
 * on a row.
 */
public class ListBaseFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = view.findViewById(R.id.listView);
        // onViewCreated runs while the fragment is attached, so getApp is not null when the
        // adapter is built.
        listView.setAdapter(new DioceseListAdapter(getApp()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The instanceof test lets rows that hold other objects still reach
                // onListItemClick, with itemTyped false.
                onListItemClick(parent.getItemAtPosition(position) instanceof Diocese, parent, itemView, position, id);
            }
        });
    }

    /**
     * itemTyped tells whether the row was a diocese: the base then saves it as the app's diocese
     * and asks the main pager to rebuild its pages.
     */
    public void onListItemClick(boolean itemTyped, AdapterView parent, View view, int position, long id) {
        // Non-diocese rows stop here, so the cast below only ever sees a Diocese.
        if (!itemTyped) return;
        getApp().saveDioceseInfo((Diocese) parent.getItemAtPosition(position));
        getApp().sendBroadcast(new Intent(MainActivity.ACTION_PAGE_UPDATE));
    }
}
