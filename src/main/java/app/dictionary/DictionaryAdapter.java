/*
 * Backs a ListView with the items list of a ListState that the owning fragment also holds, so the
 * adapter keeps no copy of the data. The fragment appends entries to that list and calls
 * notifyDataSetChanged; the adapter only reads it. Each row shows just the entry's keyword.
 */
package app.dictionary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.R;

/**
 * Rows of dictionary entries from the ListState the fragment fills and then refreshes with
 * notifyDataSetChanged.
 */
public class DictionaryAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ListState listState;

    /**
     * The fragment argument is accepted but not kept; only the inflater and the shared state are
     * stored.
     */
    public DictionaryAdapter(GoodnewsApplication context, ListState listState, DictionaryListFragment fragment) {
        this.inflater = LayoutInflater.from(context);
        this.listState = listState;
    }

    @Override
    public int getCount() {
        return listState.items.size();
    }

    @Override
    public DictionaryItem getItem(int position) {
        return listState.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_dictionary_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.keyword)).setText(getItem(position).getKeyword());
        return convertView;
    }

    /**
     * Paging state shared with the fragment: page starts at 1, and endReached stops further page
     * loads.
     */
    static class ListState {
        int page = 1;
        boolean endReached = false;
        /**
         * The list reference is final, so adapter and fragment always see the same list; it is
         * cleared or appended to, never replaced.
         */
        final ArrayList<DictionaryItem> items = new ArrayList<>();
    }
}
