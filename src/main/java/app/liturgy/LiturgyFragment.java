/*
 * Lists the stored Divine Office days in a ListView and opens a day's hours on tap. onCreate
 * starts a background update when online and registers downloadReceiver, which onDestroy
 * unregisters. onViewCreated creates the adapter and then loads rows from the local database. The
 * receiver starts DivineOfficeDayList for a result, and onActivityResult reloads only for
 * REQUEST_DOWNLOAD with result 999. days is the one list both the click handler and DayAdapter
 * index, so loadDays rebuilds it in place and then notifies the adapter.
 */
package app.liturgy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.base.BaseFragment;
import app.database.GospelDatabaseHelper;
import app.model.DivineDay;
import download.DownloadFragment;
import kr.or.zaltanix.goodnews.BaseActionBarActivity;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.divine.DivineOfficeDayList;
import kr.or.zaltanix.goodnews.divine.DivineSubListActivity;
import kr.or.zaltanix.goodnews.service.GoodnewsIntentService;

/**
 * Tab 3, the Divine Office: the days stored in TBL_DIVINE_ROMAN_CAL. A tap opens the hours of
 * that day. The action bar's download button (DownloadFragment.ACTION_DOWNLOAD) opens
 * DivineOfficeDayList, and the list is read again when it returns 999. When online,
 * GoodnewsIntentService brings the stored days up to date in the background.
 */
public class LiturgyFragment extends BaseFragment {
    /**
     * Request code that onActivityResult matches to recognise the return from the download list.
     */
    private static final int REQUEST_DOWNLOAD = 3;

    /**
     * Shared backing list: the adapter and the click listener both index it by position, so it is
     * cleared and refilled, never replaced.
     */
    private final ArrayList<DivineDay> days = new ArrayList<>();
    private DayAdapter adapter;

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for every matching broadcast while registered, so each one launches another
            // download screen; the "gb" extra carries "download" to the started activity.
            Intent download = new Intent(getActivity(), DivineOfficeDayList.class);
            download.putExtra("gb", "download");
            startActivityForResult(download, REQUEST_DOWNLOAD);
        }
    };

    public static LiturgyFragment newInstance() {
        return new LiturgyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The update service starts only when a network is available; offline, the list shows
        // whatever is already stored.
        if (BaseActionBarActivity.isNetworkAvailable(getActivity())) {
            Intent update = new Intent(getActivity(), GoodnewsIntentService.class);
            update.putExtra("myRequest", "divine");
            getActivity().startService(update);
        }
        // From API level 26 the receiver is registered with the RECEIVER_EXPORTED flag; older
        // versions use the two-argument form without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().registerReceiver(downloadReceiver, new IntentFilter(DownloadFragment.ACTION_DOWNLOAD), Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(downloadReceiver, new IntentFilter(DownloadFragment.ACTION_DOWNLOAD));
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; leaving the receiver registered after the
        // fragment is destroyed would keep it tied to the activity.
        getActivity().unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = view.findViewById(R.id.listView);
        // The adapter exists only from here on, which is why onActivityResult checks it for null
        // before calling loadDays, which uses it.
        adapter = new DayAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // Passes the tapped DivineDay, a Parcelable, through the intent to
                // DivineSubListActivity.
                startActivity(DivineSubListActivity.createIntent(new Intent(getActivity(), DivineSubListActivity.class), days.get(position)));
            }
        });
        loadDays();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the download screen returns 999 and the view has been built, since
        // loadDays ends by notifying adapter.
        if (requestCode == REQUEST_DOWNLOAD && resultCode == 999 && adapter != null) {
            loadDays();
        }
    }

    private void loadDays() {
        days.clear();
        // Helper and database are opened for each load and closed afterwards with the cursor, so
        // nothing stays open between loads.
        GospelDatabaseHelper dbHelper = new GospelDatabaseHelper(getContext(), "goodnews.db");
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Rows come in cdate order, so the list is in calendar order; an empty table leaves days
        // empty and the list blank.
        Cursor cursor = db.rawQuery("SELECT * FROM TBL_DIVINE_ROMAN_CAL ORDER BY cdate", null);
        while (cursor.moveToNext()) {
            days.add(new DivineDay(cursor));
        }
        cursor.close();
        db.close();
        dbHelper.close();
        // Must follow every change to days, or the ListView can read a count that no longer
        // matches the list.
        adapter.notifyDataSetChanged();
    }

    private class DayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public DivineDay getItem(int position) {
            return days.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_divine_list2, parent, false);
            }
            DivineDay day = getItem(position);
            ((TextView) convertView.findViewById(R.id.title)).setText("(" + day.getTitlePrefix() + ") " + day.getTitle());
            return convertView;
        }
    }
}
