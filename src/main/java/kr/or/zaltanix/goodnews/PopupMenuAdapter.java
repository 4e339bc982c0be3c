/*
 * Feeds a popup menu of twenty fixed icon-and-label entries, indexed 0 to 19 in the order the
 * constructor adds them. getView inflates one layout per cell and sizes its root to a square a
 * quarter of the screen wide. It caches the views in a ViewHolder tag so recycled cells can be
 * reused. Two setters rename the diocese and parish entries in place by index.
 */
package kr.or.zaltanix.goodnews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class PopupMenuAdapter extends BaseAdapter {
    /**
     * Order matters: setArchdioceseName and setMyParishName overwrite indexes 6 and 18, which the
     * constructor fills with the diocese and parish entries.
     */
    private final ArrayList items = new ArrayList();
    private final LayoutInflater inflater;
    private final int itemSize;

    public PopupMenuAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // Measured once from the screen width at construction; for example, 1080 px gives 270 px
        // cells. A later width change does not update it.
        itemSize = (context.getResources().getDisplayMetrics().widthPixels / 4);

        items.add(new MenuItem2(R.drawable.ic_popup_1,	"매일미사"));
        items.add(new MenuItem2(R.drawable.ic_popup_2,	"가톨릭성가"));
        items.add(new MenuItem2(R.drawable.ic_popup_3,	"주요기도문"));
        items.add(new MenuItem2(R.drawable.ic_popup_4,	"성무일도"));
        items.add(new MenuItem2(R.drawable.ic_popup_5,	"성경"));
        items.add(new MenuItem2(R.drawable.ic_popup_6,	"게시판"));
        items.add(new MenuItem2(R.drawable.ic_popup_7,	"서울대교구"));
        items.add(new MenuItem2(R.drawable.ic_popup_8,	"전국주보"));
        items.add(new MenuItem2(R.drawable.ic_popup_9,	"가톨릭뉴스"));
        items.add(new MenuItem2(R.drawable.ic_popup_10,	"성인/축일"));
        items.add(new MenuItem2(R.drawable.ic_popup_11,	"성지와사적지"));
        items.add(new MenuItem2(R.drawable.ic_popup_12,	"주변성당성지"));
        items.add(new MenuItem2(R.drawable.ic_popup_13,	"성경쓰기"));
        items.add(new MenuItem2(R.drawable.ic_popup_14,	"신앙도서/출판물"));
        items.add(new MenuItem2(R.drawable.ic_popup_15,	"가톨릭사전"));
        items.add(new MenuItem2(R.drawable.ic_popup_16,	"가톨릭평화방송"));
        items.add(new MenuItem2(R.drawable.ic_popup_17,	"바티칸뉴스"));
        items.add(new MenuItem2(R.drawable.ic_popup_18,	"생활성가"));
        items.add(new MenuItem2(R.drawable.ic_popup_19,	"My 본당"));
        items.add(new MenuItem2(R.drawable.ic_popup_20,	"알람/환경설정"));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuItem2 getItem(int position) {
        return (MenuItem2) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Size is applied only when a cell is inflated; recycled cells keep the size set here.
            convertView = inflater.inflate(R.layout.row_popup_menu_item, parent, false);

            TextView text = convertView.findViewById(R.id.text);
            LinearLayout root = convertView.findViewById(R.id.root);

            ViewGroup.LayoutParams params = root.getLayoutParams();

            params.width = itemSize;
            params.height = itemSize;

            holder = new ViewHolder(root, text);
            convertView.setTag(holder);
        } else {
            // A recycled cell carries the holder that was attached when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        MenuItem2 item = getItem(position);

        if (item != null) {
            // The icon is drawn above the label and is set on every bind, because a recycled cell
            // still shows the previous entry's icon.
            holder.text.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconResId(), 0, 0);
            holder.text.setText(item.getLabel());
        }

        return convertView;
    }

    /**
     * Keeps the parish icon and replaces only the label. Observers are not notified, so a list
     * already on screen shows the change only after the caller calls notifyDataSetChanged or the
     * list redraws.
     */
    public void setMyParishName(String parishName) {
        items.set(18, new MenuItem2(R.drawable.ic_popup_19,	parishName));
    }

    /**
     * Same as setMyParishName, for the diocese entry at index 6.
     */
    public void setArchdioceseName(String dioceseName) {
        items.set(6, new MenuItem2(R.drawable.ic_popup_7,	dioceseName));
    }

    /**
     * Holds an icon and a label that cannot change; the setters replace whole entries instead.
     */
    public static class MenuItem2 {
        private final int iconResId;
        private final String label;

        public MenuItem2(int iconResId, String label) {
            this.iconResId = iconResId;
            this.label = label;
        }

        public int getIconResId() {
            return iconResId;
        }

        public String getLabel() {
            return label;
        }
    }

    public static class ViewHolder {
        private final LinearLayout root;
        private final TextView text;

        public ViewHolder(LinearLayout root, TextView text) {
            this.root = root;
            this.text = text;
        }
    }
}
