/*
 * Feeds a ListView with Section rows in four layouts, keyed by each row's type code 0 to 3.
 * reload() runs a MissaListTask for the id from getDioceseId(). The task's callback swaps in the
 * new list only when it is non-empty, refreshes the list, and writes "no" to the needMissaUpdate
 * and GyoguChanged preferences. getView inflates the layout for a row's type once, keeps its child
 * views in a MissaViewHolder, and binds fresh data on every call. Type 0 rows compare the item's
 * yyyyMMdd date with today's and get their weekday label from one Calendar shared across calls.
 */
package app.base;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.model.Section;
import app.net.tasks.MissaListTask;
import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.R;

class MissaAdapter extends BaseAdapter {
    /**
     * Also serves as the Context for inflation and resources, and holds the preferences that
     * reload() writes.
     */
    private final GoodnewsApplication app;
    private final LayoutInflater inflater;

    private float defaultTextSize;
    /**
     * Reused for every type 0 row. Each bind sets year, month and day before reading the weekday,
     * so no earlier row's value carries over.
     */
    private Calendar calendar;
    /**
     * Today's date as yyyyMMdd, fixed when the adapter is built. A type 0 row whose month-day
     * string equals it gets the highlighted style.
     */
    private final String today;
    /**
     * Raw list that holds only Section objects; getItem casts each element back.
     */
    private final ArrayList items = new ArrayList();
    /**
     * Counts reload() calls for the debug log only.
     */
    private int updateCount = 0;

    /**
     * Cached child views of one row. Only the fields used by that row's type are set; the rest
     * stay null.
     */
    private static class MissaViewHolder {
        private View todayView;
        private TextView dayText;
        private TextView weekdayText;
        private TextView titleText;
        private TextView contentText;
        private TextView yearMonthText;

        private ImageView imageView;
    }

    public MissaAdapter(GoodnewsApplication app) {
        this.calendar = Calendar.getInstance();

        this.app = app;
        this.inflater = LayoutInflater.from(app);
        this.today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
    }

    @Override
    public Section getItem(int position) {
        return (Section) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the type code means ListView only hands getView a convertView of the same
        // layout. That is why getView can cast the tag to a holder with the right fields already
        // filled.
        return getItem(position).getTypeCode();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every type code 0 to 3 that getItemViewType returns, because ListView keeps
        // one recycle pool per type.
        return 4;
    }

    public void reload() {

        updateCount++;

        Log.d("missadayupdatecount", String.valueOf(updateCount));
        // Without an application no task runs, and the list stays as it was.
        if (app != null) {
            new MissaListTask(app, app.getDioceseId()) {
                @Override
                public void onMissaLoaded(ArrayList missaList) {
                    // A null or empty result keeps the items already shown, but the list is still
                    // notified and both preferences are still reset to "no".
                    if (missaList != null && missaList.size() > 0) {
                        items.clear();
                        items.addAll(missaList);
                    }
                    Log.d("missadayupdatecountlist", missaList.toString());
                    notifyDataSetChanged();
                    app.putPreference("needMissaUpdate", "no");
                    app.putPreference("GyoguChanged", "no");
                }
            }.execute();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Resources r;
        View row = null;
        MissaViewHolder holder;
        Section item = getItem(position);

        Log.d("item.getType()", String.valueOf(item.getTypeCode()));
        // A new row inflates the layout for this item's type and looks up its views once. A
        // recycled row reuses the holder stored as its tag.
        if (convertView == null) {
            holder = new MissaViewHolder();
            switch (item.getTypeCode()) {
                case 0:
                    row = inflater.inflate(R.layout.row_missa, parent, false);
                    break;
                case 1:
                    row = inflater.inflate(R.layout.row_missa_section, parent, false);
                    break;
                case 2:
                    row = inflater.inflate(R.layout.row_ars, parent, false);
                    break;
                case 3:
                    row = inflater.inflate(R.layout.row_missa_devotion, parent, false);
                    break;

            }
            switch (item.getTypeCode()) {
                case 0:
                    holder.titleText = row.findViewById(R.id.title);
                    holder.contentText = row.findViewById(R.id.content);
                    holder.dayText = row.findViewById(R.id.mm);
                    holder.weekdayText = row.findViewById(R.id.week);

                    holder.todayView = row.findViewById(R.id.today);

                    // Captured from the first type 0 row inflated; it stays zero until then.
                    if (defaultTextSize == 0.0f)
                        defaultTextSize = holder.dayText.getTextSize();
                    break;
                case 1:
                    holder.yearMonthText = row.findViewById(R.id.yyyy);
                    holder.dayText = row.findViewById(R.id.mm);
                    break;
                case 3:
                    holder.titleText = row.findViewById(R.id.missaTitle);
                    break;
                case 2:
                    holder.imageView = row.findViewById(R.id.image);
                    break;
            }
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (MissaViewHolder) row.getTag();
        }
        Log.d("매일미사제목", item.getPrimaryText());
        int type = item.getTypeCode();

        if (type == 0) {
            r = app.getResources();

            // Both branches set visibility, colour and size, because a recycled row may still
            // carry the other style.
            if (today.equals(item.getMonthDay())) {
                holder.todayView.setVisibility(View.VISIBLE);
                holder.dayText.setTextColor(r.getColor(R.color.today));
                holder.weekdayText.setTextColor(r.getColor(R.color.today));
                holder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0f);
                holder.weekdayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
            } else {
                holder.todayView.setVisibility(View.GONE);
                holder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
                holder.weekdayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
                holder.dayText.setTextColor(r.getColor(R.color.date));
                holder.weekdayText.setTextColor(r.getColor(R.color.date));
            }

            String monthDay = item.getMonthDay();

            // Characters 6-7 are the day of month. For a string ending in "07" the label shows
            // "07", keeping the leading zero.
            holder.dayText.setText(monthDay.substring(6, 8));
            calendar.set(calendar.YEAR, Integer.valueOf(monthDay.substring(0, 4)));
            // Calendar months count from 0, so a "03" in characters 4-5 becomes month 2, which is
            // March.
            calendar.set(calendar.MONTH, Integer.valueOf(monthDay.substring(4, 6)) - 1);
            calendar.set(calendar.DAY_OF_MONTH, Integer.valueOf(monthDay.substring(6, 8)));

            // Calendar numbers weekdays from 1 for Sunday through 7 for Saturday.
            switch (calendar.get(calendar.DAY_OF_WEEK)) {
                case 1:
                    holder.weekdayText.setText("SUN");
                    break;
                case 2:
                    holder.weekdayText.setText("MON");
                    break;
                case 3:
                    holder.weekdayText.setText("TUE");
                    break;
                case 4:
                    holder.weekdayText.setText("WED");
                    break;
                case 5:
                    holder.weekdayText.setText("THU");
                    break;
                case 6:
                    holder.weekdayText.setText("FRI");
                    break;
                case 7:
                    holder.weekdayText.setText("SAT");
                    break;
            }

            // The title reads as the category in parentheses followed directly by the primary
            // text, for example "(X)Y".
            holder.titleText.setText("(" + item.getCategory() + ")" + item.getPrimaryText());
            holder.contentText.setText(item.getGospel());
        } else if (type == 1) {
            // In a header row, characters 0-3 fill the year field and characters 4-5, the month,
            // go into dayText.
            String monthDay = item.getMonthDay();

            holder.yearMonthText.setText(monthDay.substring(0, 4) + " / ");
            holder.dayText.setText(monthDay.substring(4, 6));

        } else if (type == 2) {
            // Type 2 rows carry an image URL in the primary name. An empty one leaves the image
            // view as it was.
            if (!TextUtils.isEmpty(item.getPrimaryName())) {
                Picasso.get().load(item.getPrimaryName()).into(holder.imageView);
            }
        } else if (type == 3) {
            // Type 3 rows show only the same category-and-title text that type 0 rows use.
            holder.titleText.setText("(" + item.getCategory() + ")" + item.getPrimaryText());

        }

        return row;
    }
}
