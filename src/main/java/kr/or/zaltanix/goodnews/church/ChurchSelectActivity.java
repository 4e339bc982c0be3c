/*
 * Shows the churches of one diocese as a paged list and records the church the user taps. The
 * diocese arrives in the intent's "item" extra, is copied into ChurchListFragment's arguments and
 * read back in onAttach. The fragment owns a ChurchListState that ChurchAdapter reads directly for
 * its rows. loadChurchList posts one page request and appends the parsed ParishItems to that
 * state, and settling at the bottom of the list asks for the next page. A tapped church row saves
 * the church and diocese into the application and reports the church to the server when member and
 * UID preferences are set; any tap then closes the screen with result 10001.
 */
package kr.or.zaltanix.goodnews.church;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.base.BaseFragment;
import app.base.MissaListFragment;
import app.model.Diocese;
import app.parish.ParishItem;

import kr.or.zaltanix.goodnews.BaseActionBarActivity;
import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

/**
 * 본당(성당/교회) 리스트
 */
public class ChurchSelectActivity extends BaseActionBarActivity {
    /**
     * Stores the diocese under the "item" key that onCreate reads back with getParcelableExtra.
     * The same intent is returned so the call can be nested inside startActivity or
     * startActivityForResult.
     */
    public static Intent putItem(Intent intent, Diocese item) {
        intent.putExtra("item", item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);
        Intent intent = getIntent();
        // Precondition: the intent must carry a Diocese under "item", because the title line
        // dereferences it right away.
        Diocese diocese = intent.getParcelableExtra("item");

        setActionBarTitle(diocese.getDioceseName() + ": 본당 선택하세요");
        if (getActionBar() != null)
            getActionBar().setDisplayHomeAsUpEnabled(true);

        // The back control only finishes, so no 10001 result is set and the caller's diocese
        // screen stays open.
        setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The diocese from the intent goes to the list fragment, which keeps it in its arguments
        // under the same "item" key. A recreated screen gets its fragment back on its own.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ChurchListFragment.newInstance(diocese), ChurchListFragment.TAG)
                    .commit();
    }


    private static class ChurchViewHolder {
        private TextView titleView;
    }

    /**
     * Rows come straight from the shared ChurchListState. The fragment therefore only changes
     * state.churches and calls notifyDataSetChanged; the adapter keeps no copy of its own.
     */
    public static class ChurchAdapter extends BaseAdapter {
        private final GoodnewsApplication app;
        private final ChurchListState state;
        private final LayoutInflater inflater;
        private ParishItem selectedChurch;

        private ChurchAdapter(GoodnewsApplication app, ChurchListState state) {
            this.app = app;
            this.inflater = LayoutInflater.from(app);
            this.state = state;
        }

        @Override
        public int getCount() {
            // A null or empty list both give 0 rows.
            return (state.churches == null || state.churches.size() <= 0) ? 0 : state.churches.size();
        }

        @Override
        public ParishItem getItem(int position) {
            // The cast holds because loadChurchList adds only ParishItem objects to the raw list.
            return (ParishItem) state.churches.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ChurchViewHolder holder;
            // A new row is inflated only when there is no recycled view; a recycled view carries
            // its holder in its tag.
            if (view == null) {
                view = inflater.inflate(R.layout.row_church_select_item, parent, false);
                holder = new ChurchViewHolder();

                holder.titleView = view.findViewById(R.id.text);

                view.setTag(holder);
            } else {
                holder = (ChurchViewHolder) view.getTag();
            }

            ParishItem item = getItem(position);
            if (item != null) {
                Resources res = app.getResources();

                holder.titleView.setText(item.getTitle() + "  성당 ");
                // Colors the row whose OrgNum equals the application's stored church info. Every
                // other row is set back to black, which is needed because a recycled view keeps
                // the color of its last use.
                if (app.getChurchInfo().getOrgNum().equals(item.getOrgNum())) {
                    holder.titleView.setTextColor(res.getColor(R.color.select_index));

                } else {
                    holder.titleView.setTextColor(res.getColor(R.color.black));
                }

            }

            // The selected flag is set only after setSelectedChurch has been called, and it is
            // matched by OrgNum rather than by object identity.
            if (selectedChurch != null) {

                holder.titleView.setSelected(selectedChurch.getOrgNum().equals(item.getOrgNum()));
            }

            return view;
        }

        /**
         * Called on tap; it redraws every row so that the selected flag moves to the new church.
         */
        public void setSelectedChurch(ParishItem church) {
            this.selectedChurch = church;
            notifyDataSetChanged();
        }
    }


    /**
     * Paging state shared by the fragment and the adapter. page starts at 1 and grows by one for
     * each page asked for; a page that does not load is taken back.
     * isLastPage turns true once a page arrives empty or with entries that all fail to parse, and after that
     * scrolling requests nothing more.
     */
    static class ChurchListState {
        int page = 1; // 1부터 시작
        boolean isLastPage = false;
        /**
         * Raw list of ParishItems. It is cleared only when page 1 arrives, or when page 1 comes
         * back empty.
         */
        final ArrayList churches = new ArrayList();
    }


    public static class ChurchListFragment extends BaseFragment {
        public static final String TAG = ChurchSelectActivity.class.getSimpleName() + "$c";

        public static ChurchListFragment newInstance(Diocese diocese) {
            ChurchListFragment fragment = new ChurchListFragment();
            Bundle args = new Bundle();
            // onAttach reads this "item" argument back into diocese. The request parameters in
            // loadChurchList need it.
            args.putParcelable("item", diocese);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Set in onAttach from the "item" argument. It supplies DIO_ID and GYOCODE for every page
         * request.
         */
        private Diocese diocese;
        /**
         * Created in onCreate only when still null, so pages already loaded stay while this
         * fragment instance lives, even if its view is rebuilt.
         */
        private ChurchListState listState;

        private ListView listView;
        private ChurchAdapter adapter;

        private String churchCode;


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_list, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            this.listView = view.findViewById(R.id.listView);
            // The adapter gets the same listState object, so the appends in loadChurchList show up
            // as soon as notifyDataSetChanged is called.
            adapter = new ChurchAdapter(getApp(), listState);

            listView.setAdapter(adapter);
            listView.startAnimation(AnimationUtils.loadAnimation(getApp(), R.anim.fade_in));
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                // Updated on every scroll callback and read only once scrolling stops.
                boolean atBottom;

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Example: with 30 rows and rows 22 to 29 visible, 22 + 8 >= 30 makes this
                    // true. An empty list never counts as being at the bottom.
                    atBottom = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Loads only when the list comes to rest at the bottom, not on every scroll
                    // frame.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atBottom) {
                        if (listState.isLastPage)
                            return;

                        // The page is raised before the request. loadChurchList copies it and
                        // lowers it again if the request fails.
                        listState.page++;
                        loadChurchList();
                    }
                }
            });

            listView.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object itemData = parent.getItemAtPosition(position);

                    // Only ParishItem rows save anything, but the result code and finish below run
                    // for any row.
                    if (itemData instanceof ParishItem) {
                        ParishItem church = (ParishItem) itemData;

                        Application app = getActivity().getApplication();
                        if (app instanceof GoodnewsApplication) {

                            GoodnewsApplication goodnewsApp = (GoodnewsApplication) app;
                            //교구가 갖는 것이 변경될시에는 해결해 주어야 함
                            if (!goodnewsApp.getDioceseInfo().getGyoCode().equals(church.getGyoCode())) {
                                // When the tapped church's gyo code differs from the stored
                                // diocese, a preference flag plus a broadcast to
                                // MissaListFragment's action announce the diocese change before
                                // the church is saved.
                                getApp().putPreference("GyoguChanged", "yes");
                                getApp().sendBroadcast(new Intent(MissaListFragment.actionGyoguChangeUpdate));
                            }

                            // Saved locally before updateMyChurch, so the application holds the
                            // new church even when the server call is skipped or fails.
                            goodnewsApp.saveChurchInfo(church);

                            updateMyChurch(church.getOrgNum());

                            getApp().putPreference("churchChanged", "변경됨");
                            // Highlights the tapped row, although the screen finishes straight
                            // after.
                            adapter.setSelectedChurch(church);
                        }
                        GoodnewsApplication goodnewsApp = (GoodnewsApplication) app;
                        goodnewsApp.saveDioceseInfo(diocese);
                    }

                    // GyoguListFragment.onActivityResult checks for 10001 to close the diocese screen too. This
                    // runs even when the tapped row is not a ParishItem.
                    getActivity().setResult(10001);
                    getActivity().finish();

                }
            });

            // The first load uses page 1 from the new ChurchListState; later pages are requested
            // by the scroll listener.
            loadChurchList();
        }

        /**
         * Posts the chosen OrgNum together with the member id and UID. It does nothing when
         * offline or when either preference equals the empty string. The reply is only logged, so
         * the local save stands whatever the server answers.
         */
        private void updateMyChurch(final String orgNum) {
            if (!BaseActionBarActivity.isNetworkAvailable(getApp())) {
                return;
            }

            final String myMember = getApp().getPreference("MyMember");
            final String myUid = getApp().getPreference("MyUID");

            if (myMember.equals("") || myUid.equals("")) return;

            String url = "https://api.parish.example/app/goodnews/updatemyinfo.asp";
            Log.d("my url", url);

            RequestQueue requestQueue = getApp().getRequestQueue();
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    // A StringRequest delivers the body as a String, so the cast holds.
                    handleResponse((String) response);
                }

                public void handleResponse(String response) {
                    JSONObject json;
                    String result = "", resultValue = "";
                    try {
                        json = new JSONObject(response);

                        // A missing or null field becomes an empty string; present values are
                        // trimmed.
                        result = json.isNull("result") ? "" : json.getString("result").trim();
                        resultValue = json.isNull("resultValue") ? "" : json.getString("resultValue").trim();

                        Log.d("updateMyChurch", result);
                        Log.d("updateMyChurch", resultValue);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "[ErrorListener" + error.getMessage() + "]");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("app", "goodnews");
                    // orgNum is the final parameter captured when the row was tapped.
                    params.put("orgnum", orgNum);
                    params.put("myMember", myMember);
                    params.put("myUID", myUid);
                    params.put("from", "Android");
                    Log.d(TAG + "isBookmark", String.valueOf(params));
                    return params;
                }

                @Override
                protected String getParamsEncoding() {
                    return "utf-8";
                }

            };
            //50초로 설정
            //timeout 발생시 한 번 다시 시도함.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    1,
                    1.0F));
            requestQueue.add(request);

        }

        /**
         * Requests one page of 30 churches for this fragment's diocese. The page number is copied
         * into a final local, so the parameters and the first-page check both use the value from
         * this call, even if scrolling bumps listState.page before the reply arrives. Offline, or
         * when the request fails or its body can't be read, the page the scroll listener added is
         * taken back, so that page is asked for again.
         */
        public void loadChurchList() {
            // Offline, the scroll listener's increment is undone so the same page is asked for on
            // the next scroll. Page 1 is never lowered below 1.
            if (!BaseActionBarActivity.isNetworkAvailable(getApp())) {
                if (listState.page > 1) listState.page--;
                return;
            }

            String uid = getApp().getPreference("MyUID");
            boolean isLogin = true;
            if (uid.equals("")) {
                isLogin = false;
            }
            final int page = listState.page;
            String url = "https://api.parish.example/app/parish/getChurchList.asp";
            Log.d(TAG + "updateChurchList", url);

            RequestQueue requestQueue = getApp().getRequestQueue();

            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String response) {
                    JSONObject json;
                    try {
                        json = new JSONObject(response);
                        JSONArray list = json.isNull("BOARDLIST") ? null : json.getJSONArray("BOARDLIST");
                        // A missing or empty BOARDLIST ends paging, and on page 1 it empties the
                        // list.
                        if (list == null || list.length() <= 0) {
                            if (page == 1) listState.churches.clear();
                            listState.isLastPage = true;
                            if (adapter != null) adapter.notifyDataSetChanged();
                            return;
                        }

                        ArrayList<ParishItem> items = new ArrayList<>();
                        for (int i = 0, size = list.length(); i < size; i++) {
                            try {
                                // Each entry is parsed inside its own try block, so one bad entry
                                // is skipped while the rest of the page is still shown.
                                ParishItem item = new ParishItem(list.getJSONObject(i));
                                items.add(item);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        // Example: if 30 entries arrive and 2 fail to parse, 28 are kept. Paging
                        // ends only when every entry fails.
                        if (items.size() > 0) {
                            //첫페이지 데이터를 받게 되면 리스트를 클리어한다.
                            if (page == 1) {
                                listState.churches.clear();
                                listState.churches.addAll(items);
                                if (listView != null) {
                                    // Page 1 replaces the whole list, so the view jumps back to
                                    // the top instead of keeping an old scroll position.
                                    listView.setSelection(0);
                                    listView.smoothScrollToPosition(0);
                                }
                            } else {
                                // Later pages are appended in arrival order, after the rows
                                // already loaded.
                                listState.churches.addAll(items);

                            }

                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        } else {
                            // All entries failed to parse, so the page is handled like an empty
                            // page and no further pages are requested.
                            adapter.notifyDataSetChanged();
                            listState.isLastPage = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unreadable body steps the page back but leaves isLastPage as it was,
                        // so a later scroll asks for the same page again.
                        if (listState.page > 1) listState.page--;
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "[ErrorListener" + error.getMessage() + "]");
                    // A network error, or a timeout after the single retry, steps the page back in
                    // the same way.
                    if (listState.page > 1) listState.page--;
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Uses the page copied at call time, not listState.page, which may already
                    // have moved on.
                    params.put("PAGE", String.valueOf(page));
                    params.put("P_SIZE", "30");
                    params.put("DIO_ID", diocese.getDioceseId());
                    params.put("GYOCODE", diocese.getGyoCode());
                    params.put("group", "ccm");
                    params.put("app", "goodnews");

                    Log.d(TAG + "isBookmark", String.valueOf(params));
                    return params;
                }

                @Override
                protected String getParamsEncoding() {
                    return "utf-8";
                }

            };
            //50초로 설정
            //timeout 발생시 한 번 다시 시도함.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    1,
                    1.0F));
            requestQueue.add(request);


        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            if (!(context instanceof Activity))
                return;

            // Arguments are read only when attached to an Activity. Otherwise diocese stays null.
            Bundle args = getArguments();
            if (args != null) {
                diocese = args.getParcelable("item");
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Guarded so that a second onCreate on the same instance keeps the pages already
            // loaded.
            if (listState == null) {
                listState = new ChurchListState();
            }
            this.churchCode = getApp().getPreference("ChurchCODE");

        }

    }
}
