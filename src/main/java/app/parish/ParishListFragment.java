/*
 * Shows a scrolling list of place entries fetched page by page as JSON with Volley. Fetched rows
 * go into a PagingState that the adapter reads directly. Scrolling to the bottom raises the page
 * number and loads the next page, and any failure lowers the page number again. A broadcast with
 * SEARCH_ACTION opens or closes a search bar. The bar's queries set the keyword and restart from
 * page 1. Tapping a row opens a web view screen and passes it the parceled item. onAttach must
 * store the activity before onCreate and onViewCreated use it. onCreate must create the
 * PagingState before onViewCreated hands it to the adapter.
 */
package app.parish;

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
import android.view.animation.Animation;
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

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.holyplace.OrgWebViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;

public class ParishListFragment extends BaseFragment {
    /**
     * Evaluates to "ParishListFragment.ACTION_DATA_SEARCH". It is the only action the search
     * receiver is registered for.
     */
    public static final String SEARCH_ACTION = ParishListFragment.class.getSimpleName() + ".ACTION_DATA_SEARCH";
    public static final String TAG = "a";
    private InputMethodManager inputMethodManager;
    private SearchView searchView;
    private LinearLayout searchArea;
    private Activity activity;
    private ListView listView;
    /**
     * Shared with the adapter, which shows paging.items. The rows on screen come from here, not
     * from the items field.
     */
    private PagingState paging;
    private ParishAdapter adapter;
    private int startPage=1;
    /**
     * Sent as P_SIZE on every request.
     */
    private int pageSize=15;
    /**
     * Query sent to the server. It is added to the URL only when not empty.
     */
    private String keyword ="";
    private ArrayList items = new ArrayList();
    private ProgressDialog progressDialog;
    /**
     * Decides which branch the search broadcast takes. showSearching sets it and resetSearch
     * clears it.
     */
    private boolean searching = false;
    /**
     * Last text typed, including a single character that did not become the keyword.
     */
    public String searchText = "";

    /**
     * Hides the bar, clears the keyword and starts paging again from page 1. The caller reloads
     * the list afterwards.
     */
    private void resetSearch() {
        this.searchArea.setVisibility(View.GONE);
        this.keyword = "";
        this.searching = false;
        this.paging.page = 1;
        this.paging.endReached = false;
        this.hideKeyboard(searchView);
    }

    /**
     * Uses getActivity() rather than the stored activity, so it keeps working after that reference has been
     * cleared.
     */
    private void hideKeyboard(SearchView view) {
        if(view!=null) {
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    private void dismissProgress(){
        // progressDialog is built in onCreate, so this must run after onCreate.
        if(progressDialog.isShowing()) progressDialog.dismiss();
    }
    /**
     * Attaches an empty arguments bundle. Nothing in this class reads it.
     */
    public static final ParishListFragment newInstance() {
        ParishListFragment fragment = new ParishListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Fetches page paging.page using the current keyword. Without a network connection, or when
     * the request fails, it takes back the page the scroll listener added, so that page is asked
     * for again.
     */
    private void loadParishes() {
        // getActivity() supplies the context for the check and the toast.
        if( !BaseActionBarActivity.isNetworkAvailable(getActivity()) ) {
            Toast.makeText(getActivity(), "네트워크 연결이 필요합니다.", Toast.LENGTH_SHORT).show();
            if (paging.page > 1) paging.page--;
            return;
        }
        RequestQueue queue = getApp().getRequestQueue();
        // For page 3 the URL ends in "&page=3&B_GUBUN=holyplace&P_SIZE=15".
        String url = "https://api.parishinfo.example/app/parish/getParishList.asp?app=goodnews&from=Android";
        url +=  "&page=" + String.valueOf(this.paging.page)+ "&B_GUBUN=holyplace";
        url +=  "&P_SIZE=" + String.valueOf(this.pageSize);
        if(!this.keyword.equals("")) {
            // The keyword goes through Uri.Builder so that spaces and non-ASCII text get
            // percent-encoded. The fixed parameters above are joined as plain text.
            Uri uri = Uri.parse(url);
            uri = uri.buildUpon()
                    .appendQueryParameter("keyword", this.keyword)
                    .build();
            url = uri.toString();
        }
        Log.d(TAG + "url", url);
        // A GET with no body. Both listeners run after the request completes, and they read paging
        // then, not when the request was built.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    public void handleResponse(JSONObject json) {
                        try {
                            // A missing, null or empty BOARDLIST ends paging, and on page 1 it
                            // empties the list.
                            JSONArray data = json.isNull("BOARDLIST") ? null: json.getJSONArray("BOARDLIST");
                            if(data!=null && data.length() > 0) {
                                ArrayList items = new ArrayList();
                                // Each row is parsed on its own. A row that throws is skipped and
                                // the remaining rows are still added.
                                for(int i=0, j=data.length(); i < j; i++) {
                                    try {
                                        items.add(new ParishItem(data.getJSONObject(i)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if(items.size() > 0) {
                                    // Page 1 replaces the rows and scrolls to the top. Later pages
                                    // append to the end.
                                    if(paging.page==1) {
                                        paging.items.clear();
                                        paging.items.addAll(items);
                                        if(listView!=null) listView.setSelection(0);
                                    } else {
                                        paging.items.addAll(items);
                                    }
                                    if(adapter!=null) adapter.notifyDataSetChanged();
                                }  else {
                                    adapter.notifyDataSetChanged();
                                    paging.endReached = true;
                                }
                            } else {
                                if (paging.page == 1) paging.items.clear();
                                paging.endReached = true;
                                if(adapter!=null) adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "[ErrorListener" + error.getMessage() + "]");
                        // Undoes the page++ from the scroll listener, so the next scroll to the
                        // end asks for the same page. Page 1 is never lowered.
                        if (paging.page > 1) paging.page--;
                    }
                }
        );
        // Runs before the request is queued, not when it completes.
        dismissProgress();
        queue.add(req);
    }

    /**
     * Query length rules: an empty query clears the filter and reloads from page 1. One character,
     * such as "a", is only recorded and sends no request; the keyword of the rows shown stays for
     * paging. Two or more characters, such as "ab", become the keyword and restart from page 1.
     */
    private void search(String query) {
        try {
            if (query.length() == 0) {
                this.keyword = "";
                this.searchText = query;
                this.paging.page = 1;
            } else if (query.length() > 1) {
                this.keyword = query;
                this.searchText = query;
                this.paging.page = 1;
            } else {
                this.searchText = query;
                return;
            }
            // Clears a previous end-of-list state so the new query can page again.
            this.paging.endReached = false;
            this.loadParishes();
        } catch (Exception e) {
        }
    }
    /**
     * Shows the bar and clears endReached. The focus calls expand the SearchView and move input
     * focus into it.
     */
    private void showSearching() {
        Log.d(TAG + "isSearching", "검색중");
        this.searchArea.setVisibility(View.VISIBLE);
        this.searching = true;
        this.paging.endReached = false;
        searchView.requestFocus();
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The bar is looked up in each new view, so the toggle acts on the one shown.
        this.searchArea = view.findViewById(R.id.searchArea);
        this.searchView = view.findViewById(R.id.text);
        this.searchView.setQueryHint("성지명,주소,교구 등을 입력하세요");
        this.searchView.setInputType(InputType.TYPE_CLASS_TEXT);
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Every text change goes through search, so each edit that leaves two or more
            // characters sends a new page-1 request.
            public boolean onQueryTextChange(String newText) {
                search(newText);
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                search(query);
                return false;
            }
        });
        // On key-up of Search or Enter, it hides the keyboard and reloads the current page with
        // the current keyword. The page number is not reset. All other keys pass through.
        this.searchView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    if(keyCode != KeyEvent.KEYCODE_SEARCH && keyCode != KeyEvent.KEYCODE_ENTER) {
                        return false;
                    }
                    hideKeyboard(searchView);
                    loadParishes();
                }
                return false;
            }
        });
        // Closing the SearchView leaves search mode and reloads the unfiltered list from page 1.
        this.searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            public boolean onClose() {
                resetSearch();
                loadParishes();
                return false;
            }
        });
        listView =  view.findViewById(R.id.listView);
        // The adapter is given the same PagingState, so changes made in handleResponse show up
        // after notifyDataSetChanged.
        adapter = new ParishAdapter(getApp(), paging);
        listView.setAdapter(adapter);
        // Uses the activity stored in onAttach.
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(activity.getBaseContext(), R.anim.fade_in);
        listView.startAnimation(myFadeInAnimation);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set on each onScroll and read when scrolling stops.
            boolean loadMore;
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first 10, visible 5 and total 15 gives 15 >= 15, so the list is at
                // its end. An empty list never counts.
                loadMore = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loading waits for SCROLL_STATE_IDLE, so a fling at the end asks for one page and
                // not one per scroll callback. endReached stops requests after the server runs out
                // of rows.
                if (scrollState == SCROLL_STATE_IDLE && loadMore && !paging.endReached) {
                    paging.page++;
                    loadParishes();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int pos, long id) {
                // Without a network connection the tap does nothing except show a toast.
                if( !BaseActionBarActivity.isNetworkAvailable(getActivity()) ) {
                    Toast.makeText(getActivity(), "네트워크 연결이 필요합니다.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Object obj = parent.getItemAtPosition(pos);
                if (obj instanceof ParishItem) {
                    ParishItem item = (ParishItem) obj;
                    // The detail page is chosen only by the item's orgNum.
                    String viewUrl = "https://web.parishinfo.example/app/sa_ho/list/view.asp?menugubun=holyplace&ctxtOrgNum="+item.getOrgNum();
                    Intent intent = new Intent(getApp() ,OrgWebViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.putExtra("title",  item.getTitle());
                    intent.putExtra("url",  viewUrl);
                    // Sends the whole item through the Parcelable CREATOR, along with its title
                    // and URL.
                    intent.putExtra("item", item);
                    startActivity(intent);
                }
            }
        });

        // Loads the first page, then starts listening for the search toggle. On API 26 and above,
        // the overload with flags is used with RECEIVER_EXPORTED, so broadcasts from outside the
        // app can also reach the receiver.
        loadParishes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.activity.registerReceiver(this.searchReceiver, new IntentFilter(SEARCH_ACTION), Context.RECEIVER_EXPORTED);
        } else {
            this.activity.registerReceiver(this.searchReceiver, new IntentFilter(SEARCH_ACTION));
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof  Activity) {
            this.activity = ((Activity) context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with the activity from onAttach. A null activity here would fail the dialog's
        // construction.
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage("Please wait...");
        this.progressDialog.setCancelable(false);
        // Created once per fragment instance. Rows already loaded stay when the view is rebuilt
        // and a new adapter is made.
        if (this.paging == null) {
            this.paging = new PagingState();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_searchview_list,container,false);
        return view;
    }

    @Override
    public void onDestroy() {
        try {
            if(this.activity!=null ) {
                this.activity.unregisterReceiver(this.searchReceiver);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference. hideKeyboard does not depend on it, because it calls
        // getActivity().
        this.activity = null;
    }

    // Toggles the search bar: closes it and reloads when already searching, otherwise opens it.
    private final BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if(searching) {
                resetSearch();
                loadParishes();
            } else {
                showSearching();
            }
        }
    };


    /**
     * page is the next page number to request, starting at 1. endReached blocks scroll loading
     * until a new search or reset clears it.
     */
    class PagingState {
        int page = 1;
        int offset = 0;
        boolean endReached = false;
        final ArrayList items = new ArrayList();
        PagingState() {

        }
    }

    /**
     * Stores a row's child views in the row's tag, so a recycled row skips the findViewById calls.
     */
    class ViewHolder {
        private TextView nameView;
        private TextView gyoguView;
        private TextView addrView;
        private TextView purposeView;
        private ImageView imageView;
        ViewHolder() {

        }
    }
    /**
     * Reads paging.items directly and keeps no rows of its own that it displays. Its count changes
     * only after the fragment calls notifyDataSetChanged.
     */
    class ParishAdapter extends BaseAdapter {
        private final ArrayList items = new ArrayList();
        private final LayoutInflater inflater;
        private final Context context;
        private final PagingState paging;
        public ParishAdapter(Context context, PagingState paging) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.paging = paging;
        }

        @Override
        public ParishItem getItem(int i) {
            // Every entry is a ParishItem, because handleResponse adds only those.
            return (ParishItem)this.paging.items.get(i);
        }

        @Override
        public int getCount() {
            Log.d(TAG, String.valueOf(this.paging.items.size()));
            try {
                return this.paging.items.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as its id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A null view means a new row is inflated and given a holder. Otherwise the holder
            // stored in the recycled row is reused.
            if(view == null) {
                view = this.inflater.inflate(R.layout.row_holyplace_list, viewGroup, false);
                holder = new ViewHolder();
                holder.nameView = view.findViewById(R.id.name);
                holder.gyoguView = view.findViewById(R.id.gyoguname);
                holder.addrView = view.findViewById(R.id.addr);
                holder.purposeView = view.findViewById(R.id.purpose);
                holder.imageView = view.findViewById(R.id.image);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ParishItem item = getItem(i);
            if(item !=null) {
                holder.nameView.setText(item.getTitle());
                holder.gyoguView.setText(item.getDisplayName());
                holder.addrView.setText(item.getAddress());
                holder.purposeView.setText(item.getPurpose());
                Log.d(TAG, item.getImageUrl());
                if(!TextUtils.isEmpty(item.getImageUrl())) {
                    // Changes every "+" to "%20" before loading, so "a+b.jpg" becomes "a%20b.jpg".
                    String convertedUrl = item.getImageUrl().replace("+", "%20");
                    // Shows the loading drawable until the image arrives. The load is bound to
                    // this ImageView, so a new load on a recycled row replaces any earlier request
                    // for the same view.
                    Picasso.get().load(convertedUrl).placeholder(R.drawable.loading).into(holder.imageView);
                } else {
                    // A recycled row drops the picture of the item it showed before.
                    Picasso.get().cancelRequest(holder.imageView);
                    holder.imageView.setImageDrawable(null);
                }
            }
            return view;
        }
    }
}
