/*
 * Shows the prayers of one category as a tappable list and opens a prayer's content screen. The
 * activity reads an ApiResult from its "item" extra, uses its message as the action bar title, and
 * hosts a PrayerListFragment in R.id.container. The fragment gets the same item through its
 * arguments. Once its view exists, it runs PrayerLoadTask. That task queries the prayer table off
 * the main thread, turns each row into a MenuTab, and fills the ListView on the main thread.
 * Tapping a row starts PrayerContentActivity. When the query returns exactly one row, that row
 * opens directly and this activity finishes.
 */
package kr.or.zaltanix.goodnews;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseFragment;
import app.database.GospelDatabaseHelper;
import app.model.ApiResult;
import app.model.MenuTab;

public class PrayerSubListActivity extends FinishOnExitActivity {

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Callers must build the starting intent with attachItem, because item is dereferenced
        // right away for the title.
        final ApiResult item = getIntent().getParcelableExtra("item" );

        setContentView(R.layout.activity_container);

        setActionBarTitle(item.getMessage());
        setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The fragment is built on every create, but the check below only adds it on a first
        // create.
        PrayerListFragment listFragment = PrayerListFragment.newInstance(item);

        // A restored activity already has its fragment back.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.container, listFragment, PrayerListFragment.TAG)
                .commit();
    }

    /**
     * Stores item under the same "item" key that onCreate reads and returns the same intent, so
     * calls can be chained.
     */
    public static Intent attachItem(Intent intent, ApiResult item) {
        intent.putExtra("item", item);
        return intent;
    }

    public static class PrayerListFragment extends BaseFragment {
        /**
         * Tag under which onCreate adds the fragment to the container.
         */
        public static final String TAG = "PrayerSubListActivity$b";
        /**
         * Filled in onAttach from the arguments; doInBackground reads its code to choose which
         * rows to load.
         */
        private ApiResult item;

        /**
         * The item travels in the argument bundle under "item"; onAttach reads it back from getArguments().
         */
        public static PrayerListFragment newInstance(ApiResult item) {
            final PrayerListFragment newFragment = new PrayerListFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("item", item);
            newFragment.setArguments(bundle);
            return newFragment;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            // item is only read from the arguments when the attaching context is an AppCompatActivity; with any
            // other host it stays null.
            if (context instanceof androidx.appcompat.app.AppCompatActivity) {
                Bundle bundle = getArguments();
                if (bundle != null) {
                    item = bundle.getParcelable("item");
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_list, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // The load starts here because onPostExecute looks up R.id.listView in getView(), which
            // needs the view from onCreateView.
            PrayerLoadTask task = new PrayerLoadTask();
            task.execute();

            super.onViewCreated(view, savedInstanceState);
        }

        /**
         * An inner, non-static class, so it can reach the fragment's item, context and view.
         * doInBackground runs on a worker thread; onPostExecute gets its list back on the main
         * thread.
         */
        private class PrayerLoadTask extends AsyncTask<Void, Void, List<MenuTab>> {

            @Override
            protected List<MenuTab> doInBackground(Void... params) {
                // Created before the try, so the catch path still returns a list, which may be
                // empty or partly filled.
                ArrayList<MenuTab> list = new ArrayList<>();
                try {

                    GospelDatabaseHelper dbHelper = new GospelDatabaseHelper(getContext(), "goodnews.db");
                    SQLiteDatabase db = dbHelper.getWritableDatabase();

                    // Selects the rows whose gubun equals the item's code, ordered by sunseo.
                    // Columns 0, 1 and 2 are read back in that order below.
                    String sql = "select id, gubun, title from prayer where gubun = " + item.getCode() +
                            " order by sunseo ";
                    Cursor cursor = db.rawQuery( sql, null );
                    while( cursor.moveToNext() ) {
                        int id = cursor.getInt(0);
                        String gubun = cursor.getString(1);
                        String title = cursor.getString(2);

                        // This local item shadows the fragment's item field for the rest of the
                        // loop body.
                        MenuTab item = new MenuTab(id, gubun, title);
                        list.add(item);
                    }
                    cursor.close();
                    dbHelper.close();
                    db.close();

                    // On an exception the catch below returns the rows read so far.
                    return list;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<MenuTab> list) {
                super.onPostExecute(list);
                // The screen was left before the rows came: there is no list to fill.
                if (getView() == null) return;
                ListView listView = getView().findViewById(R.id.listView);

                // A 100dp spacer under the last row. For example, at density 2.0, Math.round(2.0 *
                // 100) gives a footer 200 px high.
                View footer = new View(getActivity());
                float density = getResources().getDisplayMetrics().density;
                int listHeight = Math.round(density * 100);
                footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight));
                footer.setClickable(false);
                footer.setFocusable(false);

                // The footer is registered as not selectable with null data, so getItemAtPosition
                // returns null for it. On platform versions before API 19, addFooterView must also
                // come before setAdapter.
                listView.addFooterView(footer, null, false);


                // Because a footer exists, ListView wraps this adapter. Click positions still
                // match list indexes for real rows.
                listView.setAdapter(new PrayerListAdapter(getActivity(), list));
                listView.setDivider(null);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Object object = parent.getItemAtPosition(position);
                        // Filters out the footer, whose data is null, so only MenuTab rows open
                        // content.
                        if (object instanceof MenuTab) {
                            MenuTab item = (MenuTab) object;
                            Intent intent = PrayerContentActivity.putPrayerItemExtra(new Intent(getActivity(), PrayerContentActivity.class), item);
                            startActivity(intent);
                        }
                    }
                });

                // With exactly one row, the content opens at once and this activity finishes, so
                // Back skips a one-item list. With zero rows, the list stays empty.
                if (list.size() == 1) {
                    MenuTab item = list.get(0);
                    Intent intent = PrayerContentActivity.putPrayerItemExtra(new Intent(getActivity(), PrayerContentActivity.class), item);
                    startActivity(intent);
                    getActivity().finish();
                }

            }

            /**
             * Shows one row per MenuTab from the loaded list, reusing recycled row views.
             */
            private class PrayerListAdapter extends BaseAdapter {
                private final LayoutInflater inflater;
                private final List<MenuTab> items;

                public PrayerListAdapter(Context context, List<MenuTab> list) {
                    inflater = LayoutInflater.from(context);
                    items = list;
                }


                @Override
                public int getCount() {
                    if (items != null) {
                        return items.size();
                    }
                    return 1;
                }

                @Override
                public MenuTab getItem(int position) {
                    return items.get(position);
                }

                @Override
                public long getItemId(int position) {
                    // The row id is simply the position.
                    return position;
                }

                @Override
                public View getView(int position, View view, ViewGroup container) {
                    TextView title;
                    // View-holder pattern: the title TextView is stored as the tag, so recycled
                    // rows skip findViewById.
                    if (view == null) {
                        view = inflater.inflate(R.layout.row_prayer2, container, false);

                        title = view.findViewById(R.id.title);

                        view.setTag(title);
                    } else {
                        title = (TextView) view.getTag();
                    }
                    MenuTab item = getItem(position);

                    if (item != null) {
                        // The row text comes from MenuTab.getUrl().
                        title.setText(item.getUrl());


                    }

                    return view;
                }
            }

        }
    }

}
