/*
 * Shows a paged, searchable dictionary list. Search text becomes the keyword, and
 * loadDictionaryList posts the page number and keyword with Volley. It parses the returned
 * BOARDLIST array into DictionaryItems held in the ListState it shares with the adapter. Page 1
 * replaces the list, while later pages are requested when scrolling stops at the bottom and are
 * appended until an empty reply sets endReached. Two broadcasts drive it from outside: the search
 * action toggles search open or closed, and the update action reloads page 1. listState is created
 * in onCreate and is used unguarded by the view callbacks.
 */
package app.dictionary;

import kr.or.zaltanix.goodnews.BaseActionBarActivity;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.base.BaseFragment;

import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.dictionary.DictionaryViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

public class DictionaryListFragment extends BaseFragment {

  public static final String logTag = "d";

  /**
   * Both actions are built from the simple class name, so senders must use these constants.
   * searchReceiver listens from onViewCreated until onDestroyView, and updateReceiver only between
   * onResume and onPause.
   */
  public static final String searchAction = DictionaryListFragment.class.getSimpleName() + ".ACTION_DATA_SEARCH";
  public static final String updateAction = DictionaryListFragment.class.getSimpleName() + ".ACTION_DATA_UPDATE";

  /**
   * Static, so it is shared by every instance; each onCreate writes the same keys 0 to 6 again.
   */
  public static final SparseArray<String> categoryNames = new SparseArray<String>();

  public ListView listView;

  private DictionaryAdapter adapter;
  private Activity activity;
  /**
   * Holds the page counter, the end flag and the item list that the adapter displays. It is
   * created only when null, so it survives view recreation.
   */
  private DictionaryAdapter.ListState listState;
  private LinearLayout searchArea;
  private LinearLayout adArea;
  private SearchView searchView;
  private InputMethodManager inputMethodManager;
  private int selectedPosition;
  /**
   * Set in onScroll and read when scrolling goes idle.
   */
  private boolean isAtBottom;
  private String categoryId = "";
  private boolean isSearching = false;

  /**
   * query mirrors the search text, while keyword is what requests send and what responses are
   * checked against.
   */
  public String query = "";
  private String keyword = "";

  /**
   * The input manager is looked up on first use and cached; a null search view does nothing.
   */
  private void hideKeyboard (SearchView searchView) {
    if (searchView != null) {
      if (inputMethodManager == null)
        inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }
  }

  public static final DictionaryListFragment newInstance() {
    DictionaryListFragment fragment = new DictionaryListFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  //= Live search listener
  private final SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
    @Override
    public boolean onQueryTextChange( String newText ) {
      applyQuery(newText);
      return false;
    }

    @Override
    public boolean onQueryTextSubmit( String query ) {
      applyQuery(query);
      return false;
    }
  };

  //= Uses the search text as keyword and reloads the list from the first page
  private void applyQuery (String newText) {
    // Any change, including clearing the text, resets to page 1 and clears endReached before
    // loading, so each keystroke starts a fresh first-page request. handleResponse drops replies
    // for older keywords. Any exception ends the call without a reload.
    try {
      if (newText.length() == 0) {
        keyword = "";
        query = newText;
        listState.page = 1;
      } else if (newText.length() > 0) {
        // Non-empty text also hides the ad area.
        adArea.setVisibility(View.GONE);
        keyword = newText;
        query = newText;
        listState.page = 1;
      } else {
        keyword = "";
        query = newText;
        return;
      }
      listState.endReached = false;
      loadDictionaryList();
    } catch (Exception e) {
    }
  }

  @Override
  public void onPause () {
    super.onPause();

    // Pairs with the registration in onResume.
    getActivity().unregisterReceiver(updateReceiver);
  }

  @Override
  public void onResume () {
    super.onResume();

    // The overload that takes a flags argument is used from API 26 on; the flag marks the receiver
    // as exported.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      getActivity().registerReceiver(updateReceiver, new IntentFilter(updateAction), Context.RECEIVER_EXPORTED);
    } else {
      getActivity().registerReceiver(updateReceiver, new IntentFilter(updateAction));
    }

    // onViewCreated runs before the first resume, so on every resume the search area is reopened
    // in searching mode.
    if (searchView != null) {
      prepareSearchView();
    }

  }

  @Override
  public void onViewCreated (View view, Bundle savedInstanceState) {
    if (searchArea == null) {
      searchArea = view.findViewById(R.id.searchArea);
    }

    if (adArea == null) {
      adArea = view.findViewById(R.id.adArea);
    }


    // Setup live search
    searchView = view.findViewById(R.id.text);
    searchView.setInputType(InputType.TYPE_CLASS_TEXT);

    searchView.setOnQueryTextListener(searchListener);

    searchView.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey (View v, int keyCode, KeyEvent event) {
        // Only key-up of the search or enter key reloads. Unlike applyQuery, this path leaves
        // endReached as it is. Returning false lets the SearchView still process the key.
        if (event.getAction() == KeyEvent.ACTION_UP) {
          if ((keyCode == KeyEvent.KEYCODE_SEARCH) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
            hideKeyboard(searchView);
            // This reloads the current keyword from the first page.
            listState.page = 1;
            loadDictionaryList();
          }
        }

        return false;
      }
    });

    // Closing clears the keyword and reloads page 1 unfiltered. Returning false lets the
    // SearchView collapse as usual.
    searchView.setOnCloseListener(new SearchView.OnCloseListener() {
      @Override
      public boolean onClose () {
        resetSearch();
        loadDictionaryList();
        return false;
      }
    });

    listView = view.findViewById(R.id.listView);
    // The adapter gets the same listState, so items added in handleResponse appear after
    // notifyDataSetChanged.
    adapter = new DictionaryAdapter(getApp(), listState, this);
    listView.setAdapter(adapter);

    listView.startAnimation(AnimationUtils.loadAnimation(getApp(), R.anim.fade_in));
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScroll (AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with 30 items, the first visible at 22 and 8 visible, 22 + 8 = 30 >= 30
        // gives true; an empty list never counts as at the bottom.
        isAtBottom = (totalItemCount > 0) && ((firstVisibleItem + visibleItemCount) >= totalItemCount);
      }

      @Override
      public void onScrollStateChanged (AbsListView view, int scrollState) {
        // State 0 is the idle state: the next page loads only when scrolling stops at the bottom
        // and the end has not been reached. Offline the page stays, so a later scroll asks for it.
        if ((scrollState == SCROLL_STATE_IDLE) && (isAtBottom) && (!listState.endReached) && BaseActionBarActivity.isNetworkAvailable(getApp())) {
          // The page is raised before loading so that loadDictionaryList captures the new number;
          // for example, page 1 becomes 2, and a failed request lowers it back to 1.
          listState.page++;
          loadDictionaryList();
        }
      }
    });

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
        // Offline, a toast is shown instead. Only rows holding a DictionaryItem open the detail
        // screen, with the intent filled by createIntent.
        if (BaseActionBarActivity.isNetworkAvailable(getActivity())) {
          Object o = parent.getItemAtPosition(position);
          if (o instanceof DictionaryItem) {
            DictionaryItem item = (DictionaryItem)o;
            Intent intent = new Intent(getActivity(), DictionaryViewActivity.class);
            intent = DictionaryViewActivity.createIntent(intent, item);
            startActivity(intent);
          }
        } else {
          Toast.makeText(getActivity(), "네트워크 연결이 필요합니다.", Toast.LENGTH_SHORT).show();
        }
      }
    });

    selectedPosition = 0;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Registered on the attached activity kept from onAttach, which is also what onDestroyView
      // unregisters from.
      activity.registerReceiver(searchReceiver, new IntentFilter(searchAction), Context.RECEIVER_EXPORTED);
    } else {
      activity.registerReceiver(searchReceiver, new IntentFilter(searchAction));
    }
    // The fragment therefore starts in searching mode, with the field expanded but not holding
    // focus.
    prepareSearchView();

    super.onViewCreated(view, savedInstanceState);
  }

  /**
   * Leaves the search view's text and endReached untouched. Callers trigger the reload themselves.
   */
  public void resetSearch () {
    keyword = "";
    isSearching = false;
    listState.page = 1;
    hideKeyboard(searchView);
  }


  /**
   * Toggle: isSearching is true after prepareSearchView, so the first broadcast resets and reloads
   * the unfiltered list, and the next one reopens search.
   */
  private final BroadcastReceiver searchReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive (Context context, Intent intent) {
      if (isSearching) {
        resetSearch();
        loadDictionaryList();
      } else {
        openSearch();
      }
    }
  };
  /**
   * Reloads page 1 with the current keyword and leaves endReached as it is.
   */
  private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive (Context context, Intent intent) {
      try {
        if (listState == null)
          return;
        Log.d(logTag, "updateReceiver");
        listState.page = 1;
        loadDictionaryList();


      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  /**
   * Same steps as prepareSearchView except that focus is kept here, so the keyboard target stays
   * on the field.
   */
  public void openSearch () {
    Log.d(logTag + "isSearching", "검색중");
    searchArea.setVisibility(View.VISIBLE);
    searchView.setQueryHint("가톨릭 사전 통합 검색");
    isSearching=true;
    listState.endReached=false;
    searchView.requestFocus();
    searchView.setFocusable(true);
    searchView.setIconified(false);
    searchView.requestFocusFromTouch();
  }

  public void prepareSearchView () {
    Log.d(logTag + "isSearching", "검색중");
    searchArea.setVisibility(View.VISIBLE);
    isSearching=true;
    listState.endReached=false;
    searchView.setQueryHint("가톨릭 사전 통합 검색");
    searchView.requestFocus();
    searchView.setFocusable(true);
    searchView.setIconified(false);
    searchView.requestFocusFromTouch();
    searchView.clearFocus();
  }

  public void loadDictionaryList () {
    // Offline, nothing is requested and the page keeps whatever value the caller set.
    if(!BaseActionBarActivity.isNetworkAvailable(getApp())) return;

    String MyUID = getApp().getPreference("MyUID");
    if (MyUID.equals("")) {
    }

    adArea.setVisibility(View.GONE);
    // The page and keyword are captured when the request is built, so getParams and the response
    // handler both use the ones that were asked for, even if scrolling or typing changes them
    // before the reply arrives; a reply for a keyword since left is dropped.
    final int page = listState.page;
    final String requestKeyword = keyword;
    // A POST whose form body comes from getParams, encoded as UTF-8.
    String updateUrl = "https://api.dictionary-service.example/app/dictionary/diclist.asp";
    Log.d(logTag+"updateDictionaryList", updateUrl);
    RequestQueue requestQueue = getApp().getRequestQueue();
    Request request = new StringRequest(Request.Method.POST, updateUrl, new Response.Listener<String>() {
      @Override
      public void onResponse (String response) {
        handleResponse(response);
      }

      public void handleResponse (String response) {
        // A reply for a keyword that has since changed is ignored entirely, including its end
        // flag.
        if (!requestKeyword.equals(keyword)) return;
        JSONArray array = null;
        try {
          JSONObject object = new JSONObject(response);
          Log.d(logTag+"updateDictionaryList", response);
          // A missing or null BOARDLIST yields an empty array; a value that is not an array throws
          // and takes the JSONException path.
          array = object.isNull("BOARDLIST") ? new JSONArray() : object.getJSONArray("BOARDLIST");

          // A null or empty BOARDLIST sets endReached below.

          ArrayList<DictionaryItem> items = new ArrayList<DictionaryItem>();

          for (int i = 0, l = array.length(); i < l; i++) {
            try {
              // A malformed entry is logged and skipped, so the rest of the page still shows.
              items.add(new DictionaryItem(array.getJSONObject(i)));
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          if (items.size() > 0) {
            // Page 1 replaces the items and scrolls back to the top; any later page is appended.
            if (page == 1) {
              listState.items.clear();
              listState.items.addAll(items);
              ListView listView = DictionaryListFragment.this.listView;
              if (listView != null) {
                listView.setSelection(0);
                listView.smoothScrollToPosition(0);
              }
            } else {
              listState.items.addAll(items);
            }

            if (adapter != null)
              adapter.notifyDataSetChanged();
          } else {
            // An empty first page (a search with no match) empties the list.
            if (page == 1) listState.items.clear();
            adapter.notifyDataSetChanged();
            // The scroll handler stops requesting pages until a search, query change or openSearch
            // clears this flag.
            listState.endReached = true;
          }
        } catch (JSONException e) {
          e.printStackTrace();
          // A next page that fails goes back, so the next scroll asks for it again.
          if (listState.page == page && page > 1) listState.page--;
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse (VolleyError error) {
        Log.d(logTag, "[ErrorListener" + error.getMessage() + "]");
        // The page is lowered only if it still equals the failed page, so a reset to 1 by a new
        // search is not undone. For example, if page 3 fails the counter becomes 2, and the next
        // idle scroll at the bottom asks for 3 again.
        if (listState.page == page && page > 1) listState.page--;
      }
    }) {
      @Override
      protected Map<String, String> getParams () {
        Map<String, String> parameters = new HashMap<String, String>();
        // Uses the page captured when the request was built, with 10 items per page.
        parameters.put("PAGE", String.valueOf(page));
        parameters.put("PSIZE", "10");
        parameters.put("idx", categoryId);
        parameters.put("app", "goodnews");
        parameters.put("keyword", requestKeyword);
        Log.d(logTag+"isBookmark", String.valueOf(parameters));

        return parameters;
      }

      @Override
      protected String getParamsEncoding () {
        return "utf-8";
      }
    };
    // 50-second timeout, one retry, and a backoff multiplier of 1.0, so the retry keeps the same
    // timeout.
    request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
    requestQueue.add(request);
  }

  @Override
  public void onAttach (Context context) {
    // The activity is kept for the searchReceiver registration and cleared again in onDetach.
    super.onAttach(context);
    if (context instanceof Activity)
      activity = (Activity)context;
  }

  @Override
  public void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (listState == null)
      listState = new DictionaryAdapter.ListState();

    // Category index to display name, keyed by the same integers each time.
    categoryNames.put(0, "전체");
    categoryNames.put(1, "가톨릭출판사");
    categoryNames.put(2, "생활성서사");
    categoryNames.put(3, "성바오로딸");
    categoryNames.put(4, "성서와함께");
    categoryNames.put(5, "성바오로출판사");
    categoryNames.put(6, "기타");
  }

  @Override
  public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_dictionary_list, container, false);
  }

  @Override
  public void onDestroyView () {
    // If onViewCreated never registered the receiver, the platform throws
    // IllegalArgumentException, which is only logged here.
    try {
      if (activity != null)
        activity.unregisterReceiver(searchReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }

    super.onDestroyView();
  }

  @Override
  public void onDetach () {
    super.onDetach();
    activity = null;
  }

}
