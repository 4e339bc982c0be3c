/*
 * Shows the fixed category names for the saved diocese and opens the matching content list on a
 * tap. TYPES and TITLES are parallel arrays. A row's position picks its title for display and its
 * type code for the intent, so both arrays must keep the same length and order. The view is built
 * in onViewCreated from these arrays alone. Nothing is loaded from the network here.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import kr.or.zaltanix.goodnews.DiocesesContentListActivity;
import kr.or.zaltanix.goodnews.R;

/**
 * Tab 6 when a diocese is saved: the diocese's categories, each opening its list in
 * DiocesesContentListActivity.
 */
public class DioceseHomeFragment extends BaseFragment {
    /**
     * Type codes handed to createListIntent, each paired with TITLES at the same index: position 3
     * shows text_diocese_viewer and sends "weekly".
     */
    private static final String[] TYPES = {"notice", "event", "bodo", "weekly", "church", "holyplace"};
    private static final int[] TITLES = {R.string.text_diocese_notice, R.string.text_diocese_event,
            R.string.text_diocese_bodo, R.string.text_diocese_viewer, R.string.text_diocese_church,
            R.string.text_diocese_holyplace};

    /**
     * The new fragment carries an empty argument bundle, so getArguments on it returns a bundle
     * rather than null.
     */
    public static DioceseHomeFragment newInstance() {
        DioceseHomeFragment f = new DioceseHomeFragment();
        f.setArguments(new Bundle());
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String[] titles = new String[TITLES.length];
        // Titles are looked up from resources each time the view is created, so they follow the
        // current locale.
        for (int i = 0; i < titles.length; i++) titles[i] = getString(TITLES[i]);
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The row position indexes TYPES directly, which holds because the adapter was
                // built from titles in the same order as TYPES.
                startActivity(DiocesesContentListActivity.createListIntent(
                        new Intent(getActivity(), DiocesesContentListActivity.class), TYPES[position]));
            }
        });
    }
}
