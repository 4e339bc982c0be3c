/*
 * Backs a list view with dioceses loaded asynchronously when the adapter is built, and marks the
 * selected diocese by colour. The list starts empty and fills when the task reports; both the load
 * and setDiocese call notifyDataSetChanged so the rows redraw.
 */
package kr.or.zaltanix.goodnews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.model.Diocese;
import app.net.tasks.DioceseListTask;

/**
 * The dioceses from DioceseListTask, one name a row; the diocese given to setDiocese is drawn in
 * the highlight colour.
 */
public class DioceseListAdapter extends BaseAdapter {
    private final ArrayList<Diocese> items = new ArrayList<>();
    private final LayoutInflater inflater;
    private Diocese diocese;

    public DioceseListAdapter(GoodnewsApplication app) {
        inflater = LayoutInflater.from(app);
        // The load starts in the constructor, and getCount is 0 until onDiocesesLoaded runs.
        new DioceseListTask(app) {
            @Override
            public void onDiocesesLoaded(ArrayList dioceses) {
                // Clearing first replaces earlier contents rather than appending to them.
                items.clear();
                items.addAll(dioceses);
                notifyDataSetChanged();
            }
        }.execute();
    }

    public void setDiocese(Diocese diocese) {
        this.diocese = diocese;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Diocese getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are reused; text and colour are set on every call, so a previously
        // highlighted row turns black again.
        if (view == null) view = inflater.inflate(R.layout.row_church_select_item, parent, false);
        TextView text = view.findViewById(R.id.text);
        Diocese item = getItem(position);
        text.setText(item.getDioceseName());
        // Matches by id with equals, so a different object with the same id is highlighted; the
        // selected diocese's id must not be null.
        boolean selected = diocese != null && diocese.getDioceseId().equals(item.getDioceseId());
        text.setTextColor(view.getResources().getColor(selected ? R.color.select_index : R.color.black));
        return view;
    }
}
