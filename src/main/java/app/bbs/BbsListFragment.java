/*
 * Shows one board per tab as a scrolling list of posts fetched from the server page by page.
 * onCreate creates the ListState and fills the static TAB_TITLES; onViewCreated adds tabs from
 * those titles, attaches a BbsListAdapter over that state and loads a page. loadBbsList posts the
 * page, a page size of 10, the tab's board id and the search keyword; its reply replaces items for
 * page 1, appends for later pages, and marks the end on an empty page. Choosing a tab or receiving
 * ACTION_UPDATE reloads page 1, and stopping at the bottom of the list loads the next page.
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

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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

public class BbsListFragment extends BaseFragment {

    public static final String TAG = "d";
    public static final String ACTION_SEARCH = BbsListFragment.class.getSimpleName() + ".ACTION_DATA_SEARCH";
    /**
     * Broadcasting this action reloads page 1 of the current tab while updateReceiver is
     * registered.
     */
    public static final String ACTION_UPDATE = BbsListFragment.class.getSimpleName() + ".ACTION_DATA_UPDATE";
    /**
     * This is static and shared by all instances. Keys are tab positions 0 to 5, filled in onCreate.
     */
    public static final SparseArray TAB_TITLES = new SparseArray<>();
    /**
     * Null until onViewCreated; the response handler checks it before scrolling.
     */
    public ListView listView;

    /**
     * Created in onViewCreated; the response handler checks it before notifying, so a reply can
     * fill items before the adapter exists.
     */
    private BbsListAdapter adapter;
    private BbsListAdapter.ListState listState;


    /**
     * Written on every scroll event and read when scrolling stops: true while the last loaded row
     * is on screen.
     */
    private boolean lastItemVisible;
    private int tabIndex; //현재 탭의 index

    private boolean searchMode = false;
    /**
     * Sent as the keyword parameter of every list request, so a non-empty value narrows each page.
     */
    private String searchKeyword = "";

    // Maps the tab position to the board id sent to the server.
    private String getBoardIdxCode(int position) {
        String idx;
        // Positions 0 to 5 match the six TAB_TITLES keys; any other position falls to the default
        // board id.
        switch (position) {
            case 0:
                idx = "9401";
                break;
            case 1:
                idx = "4770";
                break;
            case 2:
                idx = "4778";
                break;
            case 3:
                idx = "4774";
                break;
            case 4:
                idx = "4782";
                break;
            case 5:
                idx = "4779";
                break;
            default:
                idx = "4777";
        }
        return idx;
    }
    /**
     * Returns a new instance of this fragment.
     */
    @NonNull
    public static final BbsListFragment newInstance() {
        BbsListFragment fragment = new BbsListFragment();
        // The arguments bundle is empty, so all state comes from onCreate and the tabs.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes updateReceiver so no update broadcast reaches the fragment while it is paused.
        getActivity().unregisterReceiver(updateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // From API 26 the three-argument form is used, and RECEIVER_EXPORTED lets the receiver
        // accept broadcasts sent from outside the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().registerReceiver(updateReceiver, new IntentFilter(ACTION_UPDATE), Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(updateReceiver, new IntentFilter(ACTION_UPDATE));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_list, container, false);
    }

    /**
     * Empty hooks that searchReceiver calls when a search starts or ends.
     */
    public void onSearchStart() {}
    public void onSearchEnd() {}

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        // Tabs are added only when the layout has fewer than TAB_TITLES.size() + 1; e.g. a layout
        // with no tabs and six titles gets tabs 0 to 5 in key order, so a tab's position is also
        // its key in getBoardIdxCode.
        if (tabLayout.getTabCount() < TAB_TITLES.size() + 1) {
            // 탭 개수가 다른 경우 다시 설정한다.
            for (int i = 0; i < TAB_TITLES.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText((CharSequence) TAB_TITLES.get(i)));
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d("tabs", "onTabReselected");
                Log.d("tabs-Reselect", String.valueOf(tab.getText()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.d("tabs", "onTabUnselected");
                Log.d("tabs-Unselect", String.valueOf(tab.getText()));
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // tabIndex changes before the load so the request uses the new board and a reply
                // still pending for the old tab fails its tab check; page 1 makes the reply
                // replace items.
                tabIndex = tab.getPosition();
                listState.page = 1;
                loadBbsList();
                // Scrolls to the top only while the old board's rows are showing; the page-1 reply
                // scrolls to the top again when it arrives.
                if (listView != null && listState.items.size() > 0) {
                    listView.setSelection(0);
                    listView.smoothScrollToPosition(0);
                }
            }
        });
        listView = view.findViewById(R.id.listView);

        // listState must already exist at this point; it is created in onCreate.
        adapter = new BbsListAdapter(getApp(),listState, this);
        listView.setAdapter(adapter);
        listView.startAnimation(AnimationUtils.loadAnimation(getApp(),R.anim.fade_in));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // E.g. 3 rows from position 8 of 11 gives 8 + 3 >= 11, so the last row is visible;
                // an empty list never counts as being at the bottom.
                lastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only an idle stop at the bottom loads more, so one fling asks for one page. page
                // is raised first; loadBbsList lowers it again when offline, and the reply
                // handlers do so on failure. endReached blocks further pages until a page-1 load
                // clears it.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItemVisible && !listState.endReached) {
                    listState.page++;
                    loadBbsList();

                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Opening a post needs the network; an offline tap shows a toast and opens
                // nothing.
                if (!BaseActionBarActivity.isNetworkAvailable(getActivity())) {

                    Toast.makeText(getActivity(), "네트워크 연결이 필요합니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                Object itemAtPosition = adapterView.getItemAtPosition(position);
                // getItemAtPosition goes through the adapter's getItem, and the instanceof check
                // also skips a null item.
                if (itemAtPosition instanceof BbsPost) {
                    BbsPost bbsPost = (BbsPost) itemAtPosition;
                    Intent intent = BbsViewActivity.putItemExtra(new Intent(getActivity(), BbsViewActivity.class), bbsPost);
                    startActivity(intent);
                }

            }
        });

        // Starts on the first board; the load below requests whatever page listState holds, which
        // is 1 for a new ListState.
        tabIndex=0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().registerReceiver(updateReceiver, new IntentFilter(ACTION_UPDATE), Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(updateReceiver, new IntentFilter(ACTION_UPDATE));
        }
        loadBbsList();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * When searchMode is set it calls onSearchStart and loads the current page with searchKeyword;
     * otherwise it only calls onSearchEnd.
     */
    private final BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (searchMode) {
                onSearchStart();
                loadBbsList();
            } else {
                onSearchEnd();
            }
        }
    };

    /**
     * The null check skips the reload when no ListState exists yet, and any exception is printed
     * instead of being thrown into the broadcast dispatch.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (listState == null) return;
                Log.d(TAG, "updateReceiver");
                listState.page = 1;
                loadBbsList();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Requests listState.page for the current tab and merges the reply into the shared items; all
     * list changes and the adapter notify happen in the reply handler, after this method returns.
     */
    public void loadBbsList() {

        // When offline, nothing is requested and the list stays as it is; page goes back by one,
        // so the page is asked for again at the next load.
        if (!BaseActionBarActivity.isNetworkAvailable(getApp())) {
            listState.page--;
            return;
        }
        String myUID = getApp().getPreference("MyUID");
        myUID.equals("");
        // page and tab are captured now so the handlers can compare the reply with the state at
        // request time: a later scroll may have raised listState.page, and a later tab change
        // alters tabIndex.
        final int page = listState.page;
        final int tab = tabIndex;
        // A first-page load re-enables paging that an earlier empty page had stopped.
        if (page == 1) listState.endReached = false;
        String URL = "https://api.board.example/app/bbs/bbslist.asp";
        Log.d(TAG + "url_updateBbsList", URL);
        RequestQueue queue = getApp().getRequestQueue();
        StringRequest mStringRequest = new StringRequest(
                Request.Method.POST,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        // A reply for a board the user has since left is dropped.
                        if (tab != tabIndex) return;

                        try {
                            int i = 0;
                            JSONObject json = new JSONObject(response);
                            JSONArray array = json.isNull("BOARDLIST") ? new JSONArray() : json.getJSONArray("BOARDLIST");
                            // An absent or empty BOARDLIST ends paging below, like a page of bad
                            // entries.
                            ArrayList<BbsPost> items = new ArrayList<>();

                            // Entries that fail to parse are skipped one at a time, so e.g. 10
                            // entries with 2 bad ones add 8 posts; only when all fail does the
                            // page count as empty.
                            for (int n = array.length(); i < n; ++i) {
                                try {
                                    JSONObject item = array.getJSONObject(i);
                                    items.add(new BbsPost(item));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if(items.size() > 0) {
                                // Page 1 replaces the list, later pages append; e.g. after pages 1
                                // and 2 of 10 posts each, page 3 brings items to 30.
                                if(page == 1) {
                                    listState.items.clear();
                                    listState.items.addAll(items);
                                    if(listView != null) {
                                        listView.setSelection(0);
                                        listView.smoothScrollToPosition(0);
                                    }
                                } else {
                                    listState.items.addAll(items);
                                }
                                if(adapter != null) adapter.notifyDataSetChanged();

                            } else {
                                // An empty first page (a board with no posts) empties the list.
                                if (page == 1) listState.items.clear();
                                if (adapter != null) adapter.notifyDataSetChanged();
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
                        // The tab and page checks keep a stale failure from moving the page: if
                        // page 3 is in flight and the user reloads to page 1, a late page-3 error
                        // sees page 1 and leaves it alone.
                        Log.d(TAG, "[ErrorListener" + error.getMessage() + "]");
                        // A failed page is asked for again at the next load.
                        if (tab == tabIndex && listState.page == page) listState.page--;
                    }
                }
        ) {
            // Built when Volley sends the request, so idx reads tabIndex at that moment rather
            // than the captured tab; PSIZE fixes 10 posts per page.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("PAGE",String.valueOf(page));
                params.put("PSIZE", "10");
                params.put("idx",getBoardIdxCode(tabIndex));
                params.put("app", "goodnews");
                params.put("keyword", searchKeyword);
                Log.d(TAG + "isBookmark",String.valueOf(params));
                return params;
            }
            @Override
            protected String getParamsEncoding() {
                return "utf-8";
            }
        };
        // Same 50-second first timeout and single retry as the like request.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        queue.add(mStringRequest);
    }

    /**
     * listState lives as long as this fragment instance, so a rebuilt view reuses the loaded
     * items; the six titles are put into the static TAB_TITLES on every create, replacing the same
     * keys.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (listState == null) {
            listState = new BbsListAdapter.ListState();
        }
        TAB_TITLES.put(0, "공지사항");
        TAB_TITLES.put(1, "우리들의묵상");
        TAB_TITLES.put(2, "따뜻한이야기");
        TAB_TITLES.put(3, "성가게시판");
        TAB_TITLES.put(4, "유머게시판");
        TAB_TITLES.put(5, "자유게시판");
    }

 }
