/*
 * Shows posts for one category at a time under tabs, fetching them ten to a page into a ListState
 * shared with FaithBookListAdapter. loadBbsList sends each request. Callers set listState.page
 * first: 1 for a fresh load, or one higher for the next page. It captures that page and
 * categoryIndex and sends them. On reply it replaces or appends items and sets endReached. The
 * callers are tab selection, the scroll listener, onViewCreated and updateReceiver. Offline loads
 * and failed replies lower page so the same page is asked for again. onCreate must run before the
 * view is built, because it creates listState and the names the tabs read.
 */
package app.bbs;

import kr.or.zaltanix.goodnews.BaseActionBarActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.base.BaseFragment;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.bbs.BbsViewActivity;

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
 * Tabbed post list. It loads pages on scroll and reloads page 1 on a tab change or an update
 * broadcast.
 */
public class FaithBookListFragment extends BaseFragment {

    /**
     * Log tag. loadBbsList appends "updateBbsList" or "isBookmark" to it.
     */
    public static final String TAG = "f";
    /**
     * Null until onViewCreated looks it up. The tab listener and the response handler both check
     * it before scrolling.
     */
    public ListView listView;
    /**
     * These resolve to "FaithBookListFragment.ACTION_DATA_SEARCH" and
     * "FaithBookListFragment.ACTION_DATA_UPDATE".
     */
    public static final String ACTION_DATA_SEARCH = FaithBookListFragment.class.getSimpleName() + ".ACTION_DATA_SEARCH";
    /**
     * Only this action is registered for. Each such broadcast reloads page 1 of the current
     * category.
     */
    public static final String ACTION_DATA_UPDATE = FaithBookListFragment.class.getSimpleName() + ".ACTION_DATA_UPDATE";

    /**
     * Created in onCreate and handed to the adapter. The fragment writes page and endReached and
     * fills items in place.
     */
    private FaithBookListAdapter.ListState listState;

    /**
     * Position of the selected tab, also the index given to categoryCode. A response whose
     * captured index differs from this value is dropped.
     */
    private int categoryIndex;
    private FaithBookListAdapter adapter;
    /**
     * Written by onScroll on every scroll step and read when scrolling comes to rest.
     */
    private boolean lastItemVisible;
    private boolean pendingLogin = false;
    /**
     * Sent unchanged as the keyword field of every list request.
     */
    private String keyword = "";
    /**
     * Static and filled in onCreate. Keys 0–6 line up with the indices handled by categoryCode.
     */
    public final static SparseArray categoryNames = new SparseArray();

    /**
     * Index 0 sends an empty member code. Any index outside 0–6 sends "all".
     */
    private String categoryCode(int index) {
        // For example, the tab at position 3 sends "communi0630" as its member code.
        switch (index) {
            case 0: return "";
            case 1: return "cph";
            case 2: return "ibiblelife";
            case 3: return "communi0630";
            case 4: return "withbible73";
            case 5: return "saintpaolo";
            case 6: return "other";
        }

        return "all";
    }


    /**
     * Attaches an empty argument bundle, so getArguments returns a bundle rather than null.
     */
    public static final FaithBookListFragment newInstance() {
        FaithBookListFragment fragment = new FaithBookListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FaithBookListFragment() {
        super();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the registration in onResume, so the receiver does not stay registered with
        // the activity while the fragment is paused.
        getActivity().unregisterReceiver(updateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The registerReceiver overload that takes flags exists from API 26. Older versions use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().registerReceiver(updateReceiver, new IntentFilter(ACTION_DATA_UPDATE), Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(updateReceiver, new IntentFilter(ACTION_DATA_UPDATE));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int i;
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        // With the 7 names from onCreate, the loop runs only while the layout holds fewer than 8
        // tabs.
        if (tabLayout.getTabCount() < categoryNames.size()+1) {
            // Tabs are added in key order 0–6, so a tab's order matches its categoryCode index.
            for (i = 0; i < categoryNames.size(); i++) {
                // categoryNames holds plain Objects, hence the cast. onCreate has put keys 0–6 in
                // place before the view exists.
                tabLayout.addTab(tabLayout.newTab().setText((CharSequence) categoryNames.get(i)));
            }
        }

        // The listener is attached after the tabs are added, so selecting the first tab during
        // setup does not start a load.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                categoryIndex = tab.getPosition();

                // Page 1 makes the response replace the items instead of appending to them.
                listState.page = 1;
                // The reload is only queued here. The scroll below acts on the old items, and the
                // reply's page-1 branch scrolls to the top again once the new items are in.
                loadBbsList();

                if (listView != null) {
                    // Scrolling an empty list is skipped.
                    if (listState.items.size() > 0) {
                        listView.setSelection(0);
                        listView.smoothScrollToPosition(0);
                    }
                }
            }
        });

        listView = view.findViewById(R.id.listView);



        // The adapter shares listState, so items added by loadBbsList appear after
        // notifyDataSetChanged.
        adapter = new FaithBookListAdapter(getApp(), listState, this);
        listView.setAdapter(adapter);
        // The list fades in each time the view is created.
        listView.startAnimation(AnimationUtils.loadAnimation(getApp(), R.anim.fade_in));


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first 5, visible 5, total 10 gives 10 >= 10, so the last row is
                // visible. An empty list never counts.
                lastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // The next page loads only when scrolling stops with the last row in view and the
                // end has not been reached. page is raised first so the request sends the new
                // value.
                if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState && lastItemVisible && !listState.endReached) {
                    listState.page += 1;
                    loadBbsList();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening a post needs the network. Offline taps only show a toast.
                if (BaseActionBarActivity.isNetworkAvailable(getActivity())) {
                    Object item = parent.getItemAtPosition(position);
                    // Rows that are not a BbsPost are ignored.
                    if (item instanceof BbsPost) {
                        BbsPost bbsPost = (BbsPost) item;
                        // The tapped post goes to BbsViewActivity inside the intent built by
                        // putItemExtra.
                        Intent intent = BbsViewActivity.putItemExtra(new Intent(getActivity(), BbsViewActivity.class), bbsPost);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getActivity(), "네트워크 연결이 필요합니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The first load after view creation is always for category index 0.
        categoryIndex = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().registerReceiver(updateReceiver, new IntentFilter(ACTION_DATA_UPDATE), Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(updateReceiver, new IntentFilter(ACTION_DATA_UPDATE));
        }

        // The first load asks for whatever page listState holds, which is 1 for a state just made
        // in onCreate.
        loadBbsList();

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Called by loginReceiver when a login is reported. It does nothing here.
     */
    public void onLoggedIn() {
    }

    /**
     * Called by loginReceiver when no login is pending. It does nothing here.
     */
    public void onLoggedOut() {
    }

    public void loadBbsList() {
        // When offline nothing is requested; page goes back by one, so the page is asked for again
        // at the next load.
        if (!BaseActionBarActivity.isNetworkAvailable(getApp())) {
            // Example: a scroll that raised page from 2 to 3 while offline sets it back to 2, so
            // the next scroll asks for 3 again. A reset to 1 while offline leaves 0, and the next
            // scroll load then asks for page 1.
            listState.page--;
            return;
        }

        String uid = getApp().getPreference("MyUID");
        if(uid.equals("")) {

        }

        // Captured so the request fields and the page == 1 check in the response both use the page
        // at request time, even if listState.page changes in flight.
        final int page = listState.page;
        final int category = categoryIndex;
        // Only a request for page 1 clears endReached, so a category that ran out of posts can
        // page again after a tab change or a reload.
        if (page == 1) listState.endReached = false;
        String url = "https://api.board.example/app/bbs/bbslist.asp";
        Log.d(TAG+"updateBbsList", url);

        RequestQueue requestQueue = getApp().getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply for a category the user has since left is dropped.
                        if (category != categoryIndex) return;
                        parseBbsList(response);
                    }

                    public void parseBbsList(String result)
                    {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject.isNull("BOARDLIST") ? new JSONArray() : jsonObject.getJSONArray("BOARDLIST");
                            // A missing, null or empty BOARDLIST ends paging below, like a page of
                            // bad entries.

                            ArrayList<BbsPost> list = new ArrayList<>();
                            // Posts are first gathered into a separate list, so the shared items
                            // change once, after the whole page has been parsed.
                            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                                // One bad entry is skipped without dropping the rest of the page.
                                try {
                                    list.add(new BbsPost(jsonArray.getJSONObject(i)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (list.size() > 0) {
                                // Page 1 replaces the items and scrolls to the top. Later pages
                                // append.
                                if (page == 1) {
                                    listState.items.clear();
                                    listState.items.addAll(list);
                                    if (listView != null) {
                                        listView.setSelection(0);
                                        listView.smoothScrollToPosition(0);
                                    }
                                } else {
                                    listState.items.addAll(list);
                                }
                                // The check covers a reply that arrives before any adapter has
                                // been made.
                                if(adapter!= null) {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // No post on this page: endReached stops further scroll loads, and
                                // an empty first page (a category with no posts) empties the list.
                                if (page == 1) listState.items.clear();
                                adapter.notifyDataSetChanged();
                                // With endReached true, onScrollStateChanged stops raising page
                                // until the next page-1 request clears it.
                                listState.endReached = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unparsable page is asked for again at the next load.
                            if (listState.page == page) listState.page--;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "[" + "ErrorListener" + error.getMessage() +"]");
                        // A failed page is asked for again at the next load.
                        if (category == categoryIndex && listState.page == page) listState.page--;
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // page and category are the values captured at request time. Volley rebuilds the
                // body on each retry, and every retry sends the same page and category.
                params.put("PAGE", String.valueOf(page));
                // Each request asks for 10 entries.
                params.put("PSIZE", "10");
                params.put("idx", "4790");
                params.put("member", categoryCode(category));
                params.put("app", "goodnews");
                params.put("keyword", keyword);

                Log.d(TAG+"isBookmark", String.valueOf(params));

                return params;
            }

            @Override
            protected String getParamsEncoding() {
                return "utf-8";
            }
        };

        // Each attempt may wait up to 50 seconds before Volley gives up or retries with its
        // default count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(50),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // add returns at once. The listeners run later on the main thread, which lets them touch
        // listView and adapter directly.
        requestQueue.add(request);
    }

    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // pendingLogin decides which callback runs. Only the login path reloads the list.
            if (pendingLogin) {
                onLoggedIn();
                loadBbsList();
            } else {
                onLoggedOut();
            }
        }
    };

    /**
     * Registered for ACTION_DATA_UPDATE in onResume and onViewCreated and removed in onPause.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A broadcast can arrive before onCreate has created listState.
                if (FaithBookListFragment.this.listState == null) {
                    return;
                }
                Log.d(TAG, "updateReceiver");
                // A reset to page 1 makes the reload replace the list. Any exception is logged so
                // it cannot escape onReceive.
                FaithBookListFragment.this.listState.page = 1;
                FaithBookListFragment.this.loadBbsList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An existing state is kept, so a repeat call on the same instance keeps the loaded items.
        if (listState == null) listState = new FaithBookListAdapter.ListState();

        // The same keys are rewritten each time, so the static map never grows past 7 entries.
        categoryNames.put(0, "전체");
        categoryNames.put(1, "한솔서원");
        categoryNames.put(2, "새길문고");
        categoryNames.put(3, "푸른샘터");
        categoryNames.put(4, "늘빛글방");
        categoryNames.put(5, "다온책방");
        categoryNames.put(6, "기타");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout holds the tabs and the listView that onViewCreated looks up by id.
        return inflater.inflate(R.layout.fragment_tab_list, container, false);
    }

}
