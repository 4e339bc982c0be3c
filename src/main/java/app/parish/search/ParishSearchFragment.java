/*
 * Shows a paged, searchable list of records for one category ("church", "layman" or "holyplace",
 * passed as the "type" argument), fetched as JSON through a Volley queue and shown in a ListView.
 * onCreate turns the argument into a label and a request code and creates the SearchState, and
 * onViewCreated then builds the adapter over that same state, wires the SearchView and list
 * listeners, loads page 1 and registers a broadcast receiver. loadList builds the request from
 * state.page, the category code, the page size, the diocese id and the keyword. Its reply replaces
 * the results on page 1 and appends them on later pages, then notifies the adapter. Scrolling to
 * the bottom asks for the next page, and a new query starts again at page 1.
 */
package app.parish.search;

import kr.or.zaltanix.goodnews.BaseActionBarActivity;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import app.base.BaseFragment;

import app.model.Diocese;

import app.parish.ParishItem;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.map.OrgViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;

public class ParishSearchFragment extends BaseFragment {
    /**
     * Action the receiver registered in onViewCreated listens for; each such broadcast toggles
     * between opening the search area and clearing it.
     */
    public static final String ACTION_DATA_SEARCH = ParishSearchFragment.class.getSimpleName() + ".ACTION_DATA_SEARCH";
    public static final String LOG_TAG = "a";

    private Activity activity;
    private InputMethodManager imm;
    private ProgressDialog progressDialog;
    /**
     * Shared with the adapter and the reply handler, so both read and write the same results list
     * and page counter.
     */
    private SearchState state;
    private SearchResultAdapter adapter;
    private Diocese diocese;

    private LinearLayout searchArea;
    private LinearLayout resultArea;
    private TextView resultTitle;
    private SearchView searchView;
    private ListView listView;
    /**
     * Value of the "type" argument, read in onCreate; the switches there and in getView only
     * handle "church", "layman" and "holyplace".
     */
    private String category;

    private int pageNumber = 1;
    /**
     * Sent as P_SIZE with every request.
     */
    private int pageSize = 15;
    /**
     * Empty means no keyword parameter is sent; the reply listener compares against it to drop
     * stale replies.
     */
    private String keyword = "";
    private ArrayList items = new ArrayList();

    /**
     * typeName labels the result count in the title; typeCode is sent as B_GUBUN. Both are set in
     * onCreate.
     */
    String typeName = "";
    String typeCode = "";
    /**
     * Decides what a search broadcast does: clear and reload when true, open the search box when
     * false.
     */
    private boolean isSearching = false;
    /**
     * Last text seen, including one-character text that never becomes the keyword.
     */
    public String query = "";

    /**
     * onCreate reads the "type" stored here to pick the label and request code.
     */
    public static ParishSearchFragment newInstance(String type) {
        ParishSearchFragment fragment = new ParishSearchFragment();

        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Holds the row's views, looked up once per inflated row and kept as the row's tag, so
     * recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView nameView;
        private TextView gyoguView;
        private TextView addressView;
        private TextView purposeView;
        private ImageView imageView;
    }

    /**
     * Has no copy of the data: every call reads state.results, so notifyDataSetChanged after
     * changing that list is what redraws the rows.
     */
    class SearchResultAdapter extends BaseAdapter {
        private final Context context;
        private final LayoutInflater inflater;
        private final SearchState state;
        private final ArrayList rows = new ArrayList();

        public SearchResultAdapter(Context context, SearchState state) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.state = state;
        }

        @Override
        public ParishItem getItem(int position) {
            // Every element is cast to ParishItem, so only ParishItem objects may go into
            // state.results.
            return (ParishItem) this.state.results.get(position);
        }

        /**
         * Returns value unless it is empty. If value is empty, fallback2 and fallback3 are
         * combined, e.g. ("", "A", "B") gives "A(B)", ("", "A", "") gives "A" and ("", "", "B")
         * gives "B". All three strings must be non-null because equals is called on them.
         */
        private String pickDisplayText(String type, String value, String fallback2, String fallback3) {
            String result = value;
            if (value.equals("")) {
                if (fallback2.equals("")) {
                    result = fallback3;
                } else if (!fallback3.equals("")) {
                    result = fallback2 + "(" + fallback3 + ")";
                } else {
                    result = fallback2;
                }
            }
            return result;
        }

        @Override
        public int getCount() {
            // If the state is missing, the count falls back to 0 instead of throwing.
            try {
                return this.state.results.size();
            } catch (Exception unused) {
                return 0;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View resultView;
            ViewHolder vh;
            // A row is inflated only when the list has no view to recycle.
            if (convertView == null) {
                resultView = this.inflater.inflate(R.layout.row_holyplace_list, parent, false);
                vh = new ViewHolder();
                vh.nameView = resultView.findViewById(R.id.name);
                vh.gyoguView = resultView.findViewById(R.id.gyoguname);
                vh.addressView = resultView.findViewById(R.id.addr);
                vh.purposeView = resultView.findViewById(R.id.purpose);
                vh.imageView = resultView.findViewById(R.id.image);

                resultView.setTag(vh);
            } else {
                resultView = convertView;
                vh = (ViewHolder) resultView.getTag();
            }
            ParishItem item = getItem(position);
            if (item != null) {
                vh.nameView.setText(item.getTitle());
                vh.gyoguView.setText(item.getDisplayName());
                vh.addressView.setText(item.getAddress());
                Log.d("typetype", category);

                // Church rows use the schedule as their main text and the other categories use
                // purpose; both fall back to the description and the getSistName value through
                // pickDisplayText.
                switch (category) {
                    case "church":
                        vh.purposeView.setText(pickDisplayText(category, item.getSchedule(), item.getDescription(), item.getSistName()));
                        break;
                    case "layman":
                    case "holyplace":
                        vh.purposeView.setText(pickDisplayText(category, item.getPurpose(), item.getDescription(), item.getSistName()));
                        break;

                }
                Log.d(LOG_TAG, item.getImageUrl());
                if (!TextUtils.isEmpty(item.getImageUrl())) {
                    vh.imageView.setVisibility(View.VISIBLE);
                    // Plus signs become %20, e.g. "a+b.jpg" loads as "a%20b.jpg"; the loading
                    // drawable shows until Picasso finishes.
                    String urlString = item.getImageUrl().replace("+", "%20");
                    Picasso.get().load(urlString).placeholder(R.drawable.loading).into(vh.imageView);
                } else {
                    // Rows without an image hide the image view, so a recycled row does not show
                    // the space it had before.
                    vh.imageView.setVisibility(View.GONE);
                }

            }

            return resultView;
        }
    }

    /**
     * page is the page number the next request sends, and endReached stops the scroll listener
     * from asking for more.
     */
    class SearchState {
        final ArrayList results = new ArrayList();
        int page = 1;
        int resultCount = 0;
        boolean endReached = false;

        SearchState() {
        }
    }

    /**
     * Hides the search area, clears the keyword and starts paging again from page 1.
     */
    private void clearSearch() {
        // Does not reload or clear the results itself; both callers run loadList next, and that
        // page-1 reply replaces the list.
        searchArea.setVisibility(View.GONE);
        this.keyword = "";
        this.isSearching = false;
        this.state.page = 1;
        this.state.endReached = false;

        hideKeyboard(searchView);


    }

    private void hideKeyboard(SearchView searchBoxEditText) {
        if (searchBoxEditText != null) {
            // The input manager is fetched on first use and cached; a null view does nothing.
            if (imm == null) {
                imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            imm.hideSoftInputFromWindow(searchBoxEditText.getWindowToken(), 0);
        }
    }


    private void dismissProgress() {
        // Dismisses only when shown, so calling it with no dialog showing does nothing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void loadList() {
        String app_url = "";
        // Without a network, or when the request fails, the results stay as they are and the page
        // the scroll listener added is taken back, so that page is asked for again.
        if (BaseActionBarActivity.isNetworkAvailable(getContext())) {
            RequestQueue queue = getApp().getRequestQueue();

            // Every request carries the current page, category code, page size and diocese id;
            // e.g. page 2 with typeCode "church" adds page=2, B_GUBUN=church and P_SIZE=15.
            app_url = "https://parishapi.example/app/parish/getParishList.asp" + "?app=APP_ID&from=Android";

            app_url += "&page=" + String.valueOf(state.page);

            app_url += "&B_GUBUN=" + typeCode + "&P_SIZE=" + String.valueOf(pageSize);
            app_url += "&DIO_ID=" + diocese.getDioceseId();

            if (!keyword.equals("")) {

                // Only the keyword goes through the Uri builder, which percent-encodes it; the
                // other values are concatenated as they are.
                Uri uri = Uri.parse(app_url).buildUpon()
                        .appendQueryParameter("keyword", keyword)
                        .build();
                app_url = uri.toString();
            }
            Log.d(LOG_TAG + "url" , app_url);

            // A reply for a keyword the user has since left is dropped.
            final String requestKeyword = keyword;
            JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, app_url, null,
                    new Response.Listener() {

                        @Override
                        public void onResponse(Object response) {
                            // The reply is checked against the keyword at reply time; e.g. a reply
                            // for "ab" that arrives after the keyword has become "abc" is ignored.
                            if (!requestKeyword.equals(keyword)) return;
                            parse((JSONObject) response);
                        }

                        public void parse(JSONObject response) {
                            try {
                                JSONArray list = null;
                                // A missing or null BOARDLIST leaves list null, which falls to the
                                // "no entries" branch below.
                                if (!response.isNull("BOARDLIST")) {
                                    list = response.getJSONArray("BOARDLIST");
                                }

                                if (list != null && list.length() > 0) {
                                    ArrayList<ParishItem> items = new ArrayList<ParishItem>();
                                    // json list 사이즈를 계산한다.
                                    int len = list.length();
                                    for (int i = 0; i < len; i++) {
                                        try {
                                            // An entry that fails to parse is logged and skipped,
                                            // and the rest of the page is kept.
                                            items.add(new ParishItem(list.getJSONObject(i)));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    // endReached is set when BOARDLIST has entries but none of
                                    // them parse, or (below) when it is absent or empty.
                                    if (items.size() > 0) {
                                        // Page 1 replaces the list and scrolls back to the top,
                                        // while later pages append to what is already there.
                                        if (state.page == 1) {
                                            state.results.clear();
                                            state.results.addAll(items);
                                            if (listView != null) {
                                                listView.setSelection(0);
                                            }
                                        } else {
                                            state.results.addAll(items);
                                        }
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }


                                    } else {
                                        adapter.notifyDataSetChanged();
                                        state.endReached = true;
                                    }

                                } else {
                                    // An empty page 1 clears the old results, so a search with no
                                    // hits shows an empty list instead of the previous one.
                                    if (state.page == 1) state.results.clear();
                                    state.endReached = true;
                                    if (adapter != null) adapter.notifyDataSetChanged();
                                }
                                // The total comes from the server's ResultCount, or "0" if it is
                                // absent, and is shown followed by the category label.
                                String ResultCount = "0";
                                if (!response.isNull("ResultCount")) {
                                    ResultCount = response.getString("ResultCount");
                                }
                                resultTitle.setText("총 : "+ ResultCount+" " + typeName);

                            } catch (JSONException e) {
                                // A JSON error is logged, and whatever the handler changed before
                                // it stays in place.
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d(LOG_TAG, "[ErrorListener" + error.getMessage() + "]");
                            // A failed request takes back the page the scroll listener added, so
                            // scrolling again retries it.
                            if (state.page > 1) state.page--;
                        }
                    });

            // The dialog is dismissed before the request is queued, not when the reply arrives.
            dismissProgress();

            queue.add(jor);
        } else {
            Toast.makeText(getContext(), "네트워크 연결이 필요합니다.", Toast.LENGTH_SHORT).show();
            if (state.page > 1) state.page--;
        }
    }

    /**
     * Queries of two or more characters become the keyword and restart paging at page 1. An empty
     * query clears the keyword and reloads from page 1. A one-character query keeps the keyword
     * and returns without reloading, so the list and its paging keep the last results. Any
     * exception here is swallowed.
     */
    private void onQueryChanged(String query) {

        try {
            if (query.length() == 0) {
                this.keyword = "";
                this.query = query;
                this.state.page = 1;
            } else if (query.length() <= 1) {
                this.query = query;
                return;
            } else {
                this.keyword = query;
                this.query = query;
                this.state.page = 1;
            }
            // A new or cleared keyword lets scroll paging run again, even after the previous
            // search reached its end.
            this.state.endReached = false;
            loadList();

        } catch (Exception unused) {

        }
    }

    /**
     * Opens and focuses the search box without loading anything; results change only once the
     * query text changes.
     */
    private void startSearch() {
        Log.d(LOG_TAG+"isSearching","검색중");

        searchArea.setVisibility(View.VISIBLE);

        this.isSearching = true;
        this.state.endReached = false;
        searchView.requestFocus();
        searchView.setFocusable(true);
        // Expanding the SearchView shows its text field, and the focus requests that follow move
        // input into it.
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();

    }

    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it only acts while the
     * view exists.
     */
    private final BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isSearching) {
                clearSearch();
                loadList();
            } else {
                startSearch();
            }


        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_searchview_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchArea = view.findViewById(R.id.searchArea);

        resultArea = view.findViewById(R.id.resultArea);
        resultTitle = view.findViewById(R.id.resultTitle);
        resultArea.setVisibility(View.VISIBLE);

        searchView = view.findViewById(R.id.text);

        searchView.setQueryHint("성지명,주소,교구 등을 입력하세요");
        searchView.setInputType(InputType.TYPE_CLASS_TEXT);
        // Typing and submitting both go through onQueryChanged; returning false leaves the
        // SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                ParishSearchFragment.this.onQueryChanged(newText);
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                ParishSearchFragment.this.onQueryChanged(query);
                return false;
            }
        });
        searchView.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On release of the "search" or "enter" key, hide the keyboard and reload
                if (event.getAction() == KeyEvent.ACTION_UP &&
                        (keyCode ==
                                KeyEvent.KEYCODE_SEARCH ||
                                keyCode == KeyEvent.KEYCODE_ENTER)) {
                    hideKeyboard(searchView);
                    // Reloads with the current keyword and page number as they are, without
                    // resetting the page.
                    loadList();
                }
                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Resets the keyword and paging, then reloads; returning false lets the SearchView
                // close as usual.
                clearSearch();
                loadList();
                return false;
            }
        });
        this.listView = view.findViewById(R.id.listView);

        // Built over the same state object the reply handler fills.
        this.adapter = new SearchResultAdapter(getApp(), this.state);
        this.listView.setAdapter(this.adapter);
        // Uses the activity stored in onAttach.
        this.listView.startAnimation(AnimationUtils.loadAnimation(
                activity.getBaseContext(),
                R.anim.fade_in));
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean nearEnd;

            @Override
            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible row reaches the last item, e.g. first 5, visible 10,
                // total 15 gives 15 >= 15, true. An empty list never counts as near the end.
                this.nearEnd = totalItemCount <= 0 ? false : firstVisibleItem + visibleItemCount >= totalItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page is requested only when scrolling stops at the bottom and the end
                // is not reached. The page is increased before loadList, which takes it back if
                // the request fails or there is no network.
                if (scrollState == SCROLL_STATE_IDLE && this.nearEnd && !state.endReached) {
                    state.page++;
                    loadList();
                }
            }
        });
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a network the detail screen is not opened, and a toast is shown instead.
                if (BaseActionBarActivity.isNetworkAvailable(getContext())) {
                    Object selected = parent.getItemAtPosition(position);
                    // The instanceof check skips any position whose item is not a ParishItem,
                    // including null.
                    if (selected instanceof ParishItem) {
                        ParishItem selectedItem = (ParishItem) selected;
                        Intent detailIntent = new Intent(getContext(), OrgViewActivity.class);
                        detailIntent = OrgViewActivity.withItem(detailIntent, selectedItem);
                        startActivity(detailIntent);
                    }
                } else {
                    Toast.makeText(getContext(), "네트워크 연결이 필요합니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The first load asks for page 1 with no keyword.
        loadList();
        // From API 26 the overload with flags is used to mark the receiver exported; older
        // versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.registerReceiver(searchReceiver, new IntentFilter(ACTION_DATA_SEARCH), Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(searchReceiver, new IntentFilter(ACTION_DATA_SEARCH));
        }
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


        // The activity is kept only when the context is an Activity; onCreate's dialog and
        // onViewCreated's animation and receiver use it.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the switch below, which sets the label and request code from it.
        this.category = getArguments().getString("type");


        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        // The dialog cannot be cancelled by the user.
        progressDialog.setCancelable(false);


        // A state that already exists is kept, so an instance that runs onCreate again keeps its
        // results and page.
        if (this.state == null) {
            this.state = new SearchState();
        }

        // Cached here and read in loadList for the DIO_ID parameter.
        this.diocese = getApp().getDioceseInfo();
        switch (category) {
            case "church":
                typeName = "본당";
                typeCode = "church";
                break;
            case "layman":
                typeName = "평신도단체";
                typeCode = "layman";
                break;
            case "holyplace":
                typeName = "성지/사적지";
                typeCode = "holyplace";
                break;
        }


    }

    @Override
    public void onDestroyView() {
        // unregisterReceiver throws for a receiver that is not registered, so the error is caught
        // and logged and the view is still torn down.
        try {
            if (activity != null) {
                activity.unregisterReceiver(searchReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped after detach; onDestroyView skips unregistering when it is null.
        activity = null;

    }
}
