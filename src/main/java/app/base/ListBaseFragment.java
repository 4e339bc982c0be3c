package app.base;

import android.view.View;
import android.widget.AdapterView;

/**
 * A fragment whose layout holds a list (R.id.listView); subclasses answer a tap on a row.
 */
public class ListBaseFragment extends BaseFragment {

    /**
     * itemTyped tells whether the row was a real item; the base does nothing.
     */
    public void onListItemClick(boolean itemTyped, AdapterView parent, View view, int position, long id) {
    }
}
