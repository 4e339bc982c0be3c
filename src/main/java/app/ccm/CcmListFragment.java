/*
 * Shows a paged list of CCM songs fetched by POST from a remote list endpoint, with one tab per
 * chart scope, and opens a song's view screen when an item is tapped. onCreate builds the list
 * state and tab titles, and onViewCreated wires the tabs, list, scroll and click listeners, then
 * loads tab 0. Every load goes through loadBoardList, whose Volley reply replaces the items on
 * page 1 or appends them on later pages, and sets endReached when a page yields nothing. Tab
 * selection, an idle scroll at the bottom and the update broadcast all drive loadBoardList through
 * listState.page and tabPosition. The update receiver is registered in onResume and removed in
 * onPause, so it acts only while the fragment is resumed.
 */
package app.ccm;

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
import android.widget.ListView;
import android.widget.Toast;

import app.base.BaseFragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.ccm.CCMViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CcmListFragment extends BaseFragment {
    public static final String TAG = "c";

    /**
     * Both action names are built from the simple class name, giving for example
     * "CcmListFragment.ACTION_DATA_UPDATE"; the update action is the filter registered in
     * onResume.
     */
    public static final String
            ACTION_DATA_SEARCH = CcmListFragment.class.getSimpleName() + ".ACTION_DATA_SEARCH",
            ACTION_DATA_UPDATE = CcmListFragment.class.getSimpleName() + ".ACTION_DATA_UPDATE";

    /**
     * Static, so it is shared by every instance; onCreate fills keys 0 and 1, and onViewCreated
     * reads it by index to add one tab per title.
     */
    public static final SparseArray<String> TAB_TITLES = new SparseArray<>();

    private CcmListAdapter adapter;
    /**
     * Holds the items, the current page and endReached; the adapter is built over this same
     * object, so changing its items and calling notifyDataSetChanged updates the list.
     */
    private CcmListAdapter.CcmListData listState;
    public ListView listView;
    private boolean isSearching = false;
    private String keyword = "";
    /**
     * Recomputed on every scroll callback and read only when scrolling goes idle, to decide
     * whether to request the next page.
     */
    private boolean isAtBottom;
    /**
     * Index of the selected tab; scopeName turns it into the scope parameter, and a reply whose
     * captured tab no longer matches it is dropped.
     */
    private int tabPosition;

    /**
     * Returns the stored MyMember preference, which is sent as the member parameter of every list
     * request.
     */
    private String getMemberId() {
        String memberId = getApp().getPreference("MyMember");
        if (memberId.equals("") || memberId.isEmpty()) {
            memberId = "";
        }
        return memberId;
    }

    /**
     * For example, tab 1 sends "weekly" and tab 3 sends "my".
     */
    private String scopeName(int tabPosition) {
        switch (tabPosition) {
            case 1:
                return "weekly";
            case 2:
                return "album";
            case 3:
                return "my";
            default:
                return "daily";
        }
    }

    /**
     * The fragment is created with an empty argument bundle and reads nothing from it.
     */
    public static final CcmListFragment newInstance() {
        CcmListFragment fragment = new CcmListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // This must stay paired with the registration in onResume, because Android throws
        // IllegalArgumentException when a receiver that is not registered is unregistered.
        getActivity().unregisterReceiver(this.updateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 26 and later the overload that takes flags is used, marking the receiver as
        // exported; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().registerReceiver(this.updateReceiver, new IntentFilter(ACTION_DATA_UPDATE), Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(this.updateReceiver, new IntentFilter(ACTION_DATA_UPDATE));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TabLayout tabs = view.findViewById(R.id.tabs);
        // Titles are added only while the layout has fewer tabs than titles plus one; with two
        // titles, an empty TabLayout gets two tabs.
        if (tabs.getTabCount() < TAB_TITLES.size() + 1) for (int i = 0; i < TAB_TITLES.size(); i++) {
            tabs.addTab(tabs.newTab().setText(TAB_TITLES.get(i)));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab restarts at page 1 of that tab; the page-1 reply then replaces
                // the old tab's items.
                tabPosition = tab.getPosition();
                listState.page = 1;
                loadBoardList();
                if (listView != null) {
                    // Jumping to the top happens at once, before the new tab's reply arrives, and
                    // only when there are rows to scroll.
                    if (listState.items.size() > 0) {
                        listView.setSelection(0);
                        listView.smoothScrollToPosition(0);
                    }
                }
            }
        });

        listView = view.findViewById(R.id.listView);
        adapter = new CcmListAdapter(getApp(), listState, this);
        listView.setAdapter(adapter);

        listView.startAnimation(AnimationUtils.loadAnimation(getApp(), R.anim.fade_in));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first visible row 5 with 5 visible rows of 10 gives 10 >= 10, so
                // this is true; an empty list gives false, so an empty list never pages.
                isAtBottom = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging advances only once scrolling stops at the bottom. listState.endReached is
                // set when a returned page yields no usable items, and after that no further pages
                // are requested here.
                if (scrollState == SCROLL_STATE_IDLE && isAtBottom && !listState.endReached) {
                    listState.page++;
                    loadBoardList();
                }
            }
        });
        // A tap opens the song's view screen only when the network is available and the row is a
        // CcmSong; offline, a short toast says a network connection is needed.
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            if (BaseActionBarActivity.isNetworkAvailable(getActivity())){
                Object selectedItem = parent.getItemAtPosition(position);
                if (selectedItem instanceof CcmSong){
                    CcmSong item = (CcmSong)selectedItem;
                    Intent nav = CCMViewActivity.withItem(new Intent(getActivity(), CCMViewActivity.class), item);
                    startActivity(nav);
                }
            } else {
                Toast.makeText(getActivity(), "네트워크 연결이 필요합니다.", Toast.LENGTH_SHORT).show();
            }

        });

        // The first load uses tab 0 with whatever page listState holds at this point.
        tabPosition = 0;
        loadBoardList();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * On each broadcast, this reloads when a search is active and otherwise calls onSearchCleared.
     */
    private final BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (isSearching) {
                resetPaging();
                loadBoardList();
            } else {
                onSearchCleared();
            }
        }
    };

    /**
     * Reloads page 1 of the current tab; the null check covers a broadcast that arrives before
     * onCreate has built listState, and any exception is only logged.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                if (CcmListFragment.this.listState == null) {
                    return;
                }
                Log.d(TAG, "updateReceiver");
                CcmListFragment.this.listState.page = 1;
                CcmListFragment.this.loadBoardList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void resetPaging() {
    }

    public void onSearchCleared() {
    }

    /**
     * Sends one asynchronous request for listState.page of the current tab and returns at once;
     * the listeners run later on the main thread and change listState and the adapter.
     */
    public void loadBoardList() {
        // With no network nothing is sent, and a page the scroll advanced to goes back, so the
        // next scroll asks for it again. endReached does not change.
        if (!BaseActionBarActivity.isNetworkAvailable(getApp())) {
            if (listState.page > 1) listState.page--;
            return;
        }

        String myUID = getApp().getPreference("MyUID");
        if (myUID.equals("")) {
        }

        // The page number and tab are captured now, so getParams and the response both use the
        // page and tab this request was made for, even if they change before the reply arrives.
        int page = listState.page;
        int tab = tabPosition;
        // Starting page 1 clears endReached, so a refresh or a new tab can page again after an
        // earlier tab hit the end.
        if (page == 1) listState.endReached = false;
        String url = "https://api.example/app/sori/sorilist.asp";
        Log.d(TAG + "updateCCMList", url);
        RequestQueue requestQueue = getApp().getRequestQueue();
         StringRequest request = new StringRequest(Request.Method.POST, url,
                 new Response.Listener<String>() {
                     @Override
                     public void onResponse(String response) {
                         parseBoardList(response);
                     }

                     private void parseBoardList(String response) {
                         // A reply for a tab the user has since left is dropped.
                         if (tab != tabPosition) return;
                         try {
                             JSONObject json = new JSONObject(response);

                             // isNull is also true when BOARDLIST is present but JSON null. Both
                             // end paging like an empty page.
                             JSONArray jArrayList = json.isNull("BOARDLIST") ? null : json.getJSONArray("BOARDLIST");  //해당 key값이 없을때 예외 처리
                             // Each element is parsed on its own; a bad element is logged and
                             // skipped, so a page of 10 with 2 bad elements adds 8 songs.
                             if (jArrayList != null && jArrayList.length() > 0) {
                                 ArrayList<CcmSong> arrayList = new ArrayList<>();
                                 for (int i = 0; i < jArrayList.length(); i++) {
                                     try {
                                         CcmSong item = new CcmSong(jArrayList.getJSONObject(i));
                                         arrayList.add(item);
                                     } catch (Exception e) {
                                         e.printStackTrace();
                                     }
                                 }

                                 if (arrayList.size() > 0) {
                                     // Page 1 replaces the list and scrolls to the top, and later
                                     // pages append to it.
                                     if (page == 1) {
                                         listState.items.clear();
                                         listState.items.addAll(arrayList);
                                         if (listView != null) {
                                             listView.setSelection(0);
                                             listView.smoothScrollToPosition(0);
                                         }
                                     } else {
                                         listState.items.addAll(arrayList);
                                     }
                                     if (adapter != null) {
                                         adapter.notifyDataSetChanged();
                                     }
                                 }
                                 else {
                                     // Every element failed to parse, so the list keeps its items
                                     // and paging stops.
                                     adapter.notifyDataSetChanged();
                                     listState.endReached = true;
                                 }
                             } else {
                                 // An empty first page empties the list; paging stops.
                                 if (page == 1) listState.items.clear();
                                 adapter.notifyDataSetChanged();
                                 listState.endReached = true;
                             }
                         } catch (JSONException e) {
                             e.printStackTrace();
                             // Malformed JSON rolls the page back; a failed page 3 sets the page
                             // to 2, so the next idle scroll at the bottom asks for page 3 again.
                             if (page > 1) listState.page = page - 1;
                         }
                     }
                 },
                 new Response.ErrorListener() {
                     @Override
                     public void onErrorResponse(VolleyError error) {
                         Log.d(TAG, "[ErrorListener" + error.getMessage() + "]");
                         // The page was not loaded, so the next scroll asks for it again.
                         if (tab == tabPosition && page > 1) listState.page = page - 1;
                     }
                 }
         ) {
                 @Override
                 protected Map<String, String> getParams() {
                     Map<String, String> param = new HashMap<>();
                     param.put("PAGE", String.valueOf(page));
                     // The page size is fixed at 10 items, and PAGE is the page captured when the
                     // request was built.
                     param.put("PSIZE", "10");
                     // Tab 0 and any unknown index map to "daily".
                     param.put("scope", scopeName(tab));
                     param.put("member", getMemberId());
                     param.put("group", "ccm");
                     param.put("app", "goodnews");
                     param.put("keyword", keyword);  //검색어

                     Log.d(TAG + "isBookmark", String.valueOf(param));
                     return param;
                 }

                 @Override
                 protected String getParamsEncoding() {
                     return "utf-8";
                 }
         };

        // The request times out after 50000 ms and is retried once with the default backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list state is created only when absent, so onCreate running again on the same
        // instance keeps the loaded items and page.
        if (listState == null) {
            listState = new CcmListAdapter.CcmListData();
        }

        // These puts run on every onCreate, but put replaces an existing key, so TAB_TITLES keeps
        // two entries.
        TAB_TITLES.put(0,"일간찬트");
        TAB_TITLES.put(1,"주간찬트");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain the tabs and listView ids that onViewCreated looks up.
        View view = inflater.inflate(R.layout.fragment_tab_list2, container, false);

        return view;
    }
}
