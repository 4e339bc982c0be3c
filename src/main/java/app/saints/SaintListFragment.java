/*
 * Shows a paged, tabbed list of saints with a search field. loadSaints starts a SaintListTask for
 * the current page, tab and keyword. Its callback replaces the shared PageState items when page 1
 * arrives, appends later pages, then refreshes the adapter. Selecting a tab, typing, pressing the
 * search key and scrolling to the end each set the page and keyword before calling loadSaints, and
 * a broadcast with ACTION_DATA_SEARCH switches between the search area and the tab area. onCreate
 * has to run before onViewCreated, because it creates pageState and fills TAB_TITLES, and the view
 * setup reads both.
 */
package app.saints;

import kr.or.zaltanix.goodnews.BaseActionBarActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.base.BaseFragment;
import app.util.KeyboardUtils;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.saint.SaintViewActivity;

public class SaintListFragment extends BaseFragment {
    /**
     * Static, so all instances share it. Only onTabSelected changes it; a search reads segment 1
     * without changing it.
     */
    private static int selectedTab = 0;
    private SaintListAdapter.PageState pageState;
    private SaintListAdapter adapter;
    private ListView listView;
    /**
     * Empty means no search, and loadSaints then sends selectedTab as the segment.
     */
    private String keyword = "";
    /**
     * Action for the broadcast that switches the search area on and off; it begins with this
     * class's simple name.
     */
    public static final String ACTION_DATA_SEARCH = SaintListFragment.class.getSimpleName() + ".ACTION_DATA_SEARCH";
    /**
     * Static and keyed 0 to 3; onCreate fills it and onViewCreated reads it by index.
     */
    public static final SparseArray TAB_TITLES = new SparseArray();
    private LinearLayout searchArea;
    private TabLayout tabLayout;
    private RelativeLayout tabArea;
    /**
     * Tracks whether searchArea or tabArea is showing: the receiver flips it, while the close
     * button and tab selection set it to false.
     */
    private boolean searchVisible = false;
    private EditText searchEditText;
    private InputMethodManager inputMethodManager;
    /**
     * Looks up the InputMethodManager on first use and keeps it; a null field is ignored.
     */
    private void hideKeyboard(EditText editText) {
        if (editText != null) {
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
    /**
     * Each broadcast switches between search and tabs. Leaving search also hides the keyboard and
     * clears the text, which runs the text watcher and so reloads page 1 with an empty keyword.
     */
    private final BroadcastReceiver dataSearchReceiver = new  BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if (searchVisible) {
                searchArea.setVisibility(View.GONE);
                tabArea.setVisibility(View.VISIBLE);
                hideKeyboard(searchEditText);
                searchVisible = false;
                searchEditText.setText("");
            } else {
                searchArea.setVisibility(View.VISIBLE);
                tabArea.setVisibility(View.GONE);
                searchVisible = true;
            }
            if(intent!=null) {
                // A missing extra gives -1 and leaves searchResult alone; errors from getView() or the
                // lookup are swallowed.
                int index = intent.getIntExtra("index", -1);
                if (index >= 0 && index != 1) { // index가 1이 아닐때 searchResult를 gone 시켜준다.
                    try {
                        if (searchEditText != null) {
                            getView().findViewById(R.id.searchResult).setVisibility(View.GONE);
                            KeyboardUtils.hideKeyboard(getActivity());
                        }
                    } catch (Exception ignored) {}
                }
            }
        }
    };

    /**
     * Puts the tab index into the fragment arguments under "tab_number".
     */
    public static final SaintListFragment newInstance(int tabIndex) {
        SaintListFragment fragment = new SaintListFragment();
        Bundle args = new Bundle();
        args.putInt("tab_number", tabIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing when offline, so page and endReached stay as they were. Before each request it
     * clears endReached, and the callback sets it again when a page comes back empty.
     */
    private void loadSaints() {
        if (BaseActionBarActivity.isNetworkAvailable(getActivity())) {
            Log.d("Saint_instance.page", String.valueOf(pageState.page));
            Log.d("Saint_selectedType1", String.valueOf(selectedTab));
            pageState.endReached =false;

            // Raises a page below 1 back to 1, so no request asks for page 0 or a negative page.
            if (pageState.page < 1) pageState.page = 1;
            // A keyword is searched in 전체성인 (segment 1); selectedTab stays for when it is cleared.
            new SaintListTask(pageState.page, keyword.equals("") ? selectedTab : 1, keyword) {
                @Override
                public void onSaintsLoaded(int page, ArrayList saints) {
                    // Stops if pageState is no longer set when the result arrives.
                    if (pageState == null) return;
                    if (saints != null && saints.size() > 0) {
                        // Page 1 replaces the list and scrolls to the top, as after a new search
                        // or tab; later pages are added after the rows already loaded, e.g. page 3
                        // follows pages 1 and 2.
                        if (page == 1) {
                            pageState.items.clear();
                            pageState.items.addAll(saints);
                            if(listView != null) {
                                Log.d("Saint_instance.listView", String.valueOf(pageState.page));
                                listView.setSelection(0);
                            }
                        } else {
                            pageState.items.addAll(saints);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty first page (a search with no match) empties the list.
                        if (page == 1) pageState.items.clear();
                        adapter.notifyDataSetChanged();
                        // Once set, the scroll listener stops requesting further pages until the
                        // next load clears the flag.
                        pageState.endReached =true;
                    }
                }
            }.execute();
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (searchArea == null) {
            searchArea = view.findViewById(R.id.searchArea);
            tabArea = view.findViewById(R.id.tabArea);
        }

        searchEditText = view.findViewById(R.id.text);
        // Plain text input; the private IME option asks the keyboard to open in Korean input mode.
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        searchEditText.setPrivateImeOptions("defaultInputmode=korean;");
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change resets paging to page 1 and searches again, so each keystroke
                // starts a request, and empty text also hides the search results view. Any
                // exception here is swallowed, and the load is then skipped.
                try {
                    if (s.length() == 0) {
                        getView().findViewById(R.id.searchResult).setVisibility(View.GONE);
                        keyword = String.valueOf(s);
                        pageState.page = 1;
                        pageState.endReached = false;

                    }else {
                        keyword = String.valueOf(s);
                        pageState.page = 1;
                        pageState.endReached = false;

                    }

                    loadSaints();
                } catch (Exception ignored) {}
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on key release loads once per press; returning false lets the field
                // handle the key too. The list reloads from the first page.
                if (event.getAction() == KeyEvent.ACTION_UP) { // 키 눌렀다 떼었을때
                    if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
                        hideKeyboard(searchEditText);
                        // Reloads from page 1 with the current keyword; loadSaints clears
                        // endReached itself.
                        pageState.page = 1;
                        loadSaints();
                    }
                }
                return false;
            }
        });

        final ImageView close = view.findViewById(R.id.close);
        // Closing hides the search area and keyboard but keeps the typed keyword, so later loads
        // keep searching it until the text changes or a tab is selected.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchArea.setVisibility(View.GONE);
                tabArea.setVisibility(View.VISIBLE);
                hideKeyboard(searchEditText);
                searchVisible = false;
            }
        });

        // Find the tab layout that shows the tabs
        tabLayout = view.findViewById(R.id.tabs);
        // Adds one tab per title while the layout holds fewer than TAB_TITLES.size() + 1 tabs,
        // e.g. fewer than 5 with four titles. The tabs are added before the listener below, so the
        // first tab being selected automatically starts no load.
        if (tabLayout.getTabCount() < TAB_TITLES.size() + 1) {
            // Create a tab for each title and set its text
            for (int i = 0; i < TAB_TITLES.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText((CharSequence) TAB_TITLES.get(i)));
            }
        }

        // Only onTabSelected acts: it switches to tab.getPosition(), clears keyword and paging, and reloads
        // from page 1.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Static, so a fragment created later starts on the tab chosen last.
                selectedTab = tab.getPosition();
                pageState.page = 1;
                pageState.endReached = false;
                searchVisible = false;
                keyword = "";
                loadSaints();
                // Scrolls to the top at once; the new rows arrive later through the loadSaints
                // callback.
                listView.setSelection(0);
            }
        });

        listView = view.findViewById(R.id.listView);
        // The adapter gets the same pageState, so it reads the list that loadSaints fills.
        adapter = new SaintListAdapter(getContext(), pageState);
        listView.setAdapter(adapter);
        // 최초에 fadein
        final android.view.animation.Animation fade = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.fade_in);
        listView.startAnimation(fade);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set by onScroll: true when there are rows and the last visible row reaches the last
            // item, e.g. first 10 plus 8 visible >= 18 total.
            boolean atEnd;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                atEnd = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only once scrolling stops at the end, not on every onScroll
                // call. Offline the page stays, so a later scroll asks for it.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atEnd) {
                    if (!pageState.endReached && BaseActionBarActivity.isNetworkAvailable(getActivity())) {
                        // The page is advanced only when a request will follow, so each load asks
                        // for the next page.
                        pageState.page++;
                        loadSaints();
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view,
                                    int position, long id) {
                // Opens the detail screen only when online, and shows a short notice otherwise.
                // getItemAtPosition returns the adapter's SaintItem for a row, so the instanceof
                // check passes for list rows.
                if (BaseActionBarActivity.isNetworkAvailable(getActivity())) {
                    Object o = parent.getItemAtPosition(position);
                    if (o instanceof SaintItem) {
                        final SaintItem item = (SaintItem) o;
                        final Intent intent = SaintViewActivity.putItem(new Intent(getActivity(), SaintViewActivity.class), item);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getActivity(), "네트워크 연결이 필요합니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //리시버 등록
        // Android 8.0 이상에서는 RECEIVER_EXPORTED 플래그를 명시해 등록
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The receiver is registered on the activity, so onDestroy unregisters it through
            // getActivity().
            getActivity().registerReceiver(
                    dataSearchReceiver,
                    new IntentFilter(ACTION_DATA_SEARCH),
                    Context.RECEIVER_EXPORTED
            );
        } else {
            // Android 8.0 미만에서는 기존 방식 사용
            getActivity().registerReceiver(dataSearchReceiver, new IntentFilter(ACTION_DATA_SEARCH));
        }

        // First load, for the current page, tab and keyword.
        loadSaints();
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An existing pageState is kept, so paging survives onCreate running again on this instance.
        if (pageState == null) pageState = new SaintListAdapter.PageState();
        // Initialize the tab titles.
        TAB_TITLES.put(0, "오늘의성인");
        // Keys 0 to 3 match the tab positions, and those positions become selectedTab and then the
        // segment that is sent. put replaces an existing key, so running onCreate again adds no
        // entries.
        TAB_TITLES.put(1, "전체성인");
        TAB_TITLES.put(2, "103위성인");
        TAB_TITLES.put(3, "복자124위");

    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout has to contain every id that onViewCreated looks up.
        return inflater.inflate(R.layout.fragment_tab_list2, container, false);
    }

    @Override
    public void onDestroy() {
        try {
            // Errors while unregistering are printed and ignored, so super.onDestroy still runs.
            if (getActivity() != null && dataSearchReceiver != null) {
                getActivity().unregisterReceiver(dataSearchReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
