package app.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import kr.or.zaltanix.goodnews.MainActivity;

public class MenuFragment extends ListBaseFragment {

    public static MenuFragment newInstance() {
        final MenuFragment f = new MenuFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onListItemClick(
            boolean itemTyped, AdapterView parent, View view, int position, long id) {
        // For a diocese row a page-select broadcast for the current tab goes out first, then the
        // base class handles the click as usual.
        if (itemTyped) {
            Intent intent = new Intent(MainActivity.ACTION_PAGE_SELECT);
            intent.putExtra("index", getApp().currentIndex);
            getActivity().sendBroadcast(intent);
        }
        super.onListItemClick(itemTyped, parent, view, position, id);
    }
}
