/*
 * Feeds a ListView from the item list inside a PageState that the fragment owns and fills; the
 * fragment calls notifyDataSetChanged after it changes that list. getView recycles row views
 * through a ViewHolder kept in the view tag. It fills the text fields from a SaintItem and loads
 * the item's image with Picasso, or a fixed drawable when the item has no URL.
 */
package app.saints;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import kr.or.zaltanix.goodnews.R;

class SaintListAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList items = new ArrayList();
    private final PageState pageState;

    /**
     * Paging state shared between the fragment and this adapter: the loaded items, the page number
     * to request next (starting at 1), and whether the last fetch came back empty.
     */
    static class PageState {
        final ArrayList items = new ArrayList();
        int page = 1;
        boolean endReached = false;

    }

    public SaintListAdapter(Context context, PageState pageState) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.pageState = pageState;
    }

    @Override
    public int getCount() {
        // The count comes from the shared pageState list.
        try {
            return pageState.items.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public SaintItem getItem(int position) {
        // The cast relies on pageState.items holding only SaintItem objects, which is what the
        // fragment adds; a position out of range throws from ArrayList.
        return (SaintItem) pageState.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is also the row id, so ids change when the list is reloaded.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once; a recycled row reuses the
        // holder stored in its tag, so no lookups run when it is bound again.
        if(convertView==null) {
            convertView=inflater.inflate(R.layout.row_saint_list, parent, false);

            holder=new ViewHolder();
            holder.nameView=convertView.findViewById(R.id.name);
            holder.name2View=convertView.findViewById(R.id.name2);
            holder.chukdayView=convertView.findViewById(R.id.chukday);
            holder.personView=convertView.findViewById(R.id.person);
            holder.countryView=convertView.findViewById(R.id.country);
            holder.lifeYearView=convertView.findViewById(R.id.lifeyear);

            holder.imageView=convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SaintItem item = getItem(position);
        if (item != null) {
            holder.nameView.setText(item.getName());
            holder.name2View.setText(item.getDisplayName());
            holder.chukdayView.setText(item.getFeastDay());
            holder.personView.setText(item.getPerson());
            holder.countryView.setText(item.getCountry());
            holder.lifeYearView.setText(item.getLifeYear());
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                Log.d("성인이미지", item.getImageUrl());
                // Turns a plus-encoded space into %20 before loading, e.g. "a+b.jpg" becomes
                // "a%20b.jpg".
                String imgUrl=item.getImageUrl().replace("+", "%20");
                Log.d("성인5이미지", imgUrl+" "+item.getName());
                Picasso.get()
                        .load(imgUrl)
                        .placeholder(R.drawable.loading)
                        .into(holder.imageView);
            } else {
                // Loading the no-image drawable explicitly also replaces any picture an earlier
                // item left on a recycled row.
                Picasso.get()
                        .load(R.drawable.noimg)
                        .placeholder(R.drawable.noimg)
                        .into(holder.imageView);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView nameView;
        private TextView name2View;
        private TextView chukdayView;
        private TextView personView;
        private TextView countryView;
        private TextView lifeYearView;
        private ImageView imageView;
    }
}
