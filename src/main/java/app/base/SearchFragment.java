/*
 * Shows every song record loaded from the local database in a list and narrows it as the user
 * types. Input that parses as an integer is looked up by serial, and any other text goes to a text
 * search, each on its own worker thread. Results come back through the fragment's handler into the
 * shared displayedSongs list behind the adapter. The adapter's two show methods set searchMode and
 * invalidate the options menu, so a restore-all button appears only while search results are
 * shown. A page-select broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * also resets the view to the full list.
 */
package app.base;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import kr.or.zaltanix.goodnews.MainActivity;

import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import app.database.GospelDatabaseHelper;
import app.model.GospelRecord;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.SongContentActivity;
import androidx.core.app.ActivityCompat;

public class SearchFragment extends BaseFragment {
    /**
     * All loaded records in insertion order; null until SongLoader or restored state fills it, and
     * the source whenever the full list is restored.
     */
    LinkedHashMap songs;
    SongAdapter adapter = new SongAdapter();
    /**
     * Backing list read by SongAdapter; cleared and refilled in place, including once by
     * SongLoader off the main thread.
     */
    List displayedSongs = new ArrayList();
    private EditText searchEdit;
    /**
     * Latest query; background searches compare their captured query against it to drop stale
     * results.
     */
    private String searchQuery = "";
    /**
     * Reacts to page-select broadcasts carrying an "index" extra. Any index of 0 or more except 1
     * clears the search and restores the full list. A missing extra reads as -1 and is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int index = intent.getIntExtra("index", -1);
                // Index 1 is excluded, so broadcasts carrying it leave the current search on
                // screen.
                if (index >= 0 && index != 1) {
                    try {
                        if (searchEdit != null) {
                            hideKeyboard(searchEdit);
                            getView().findViewById(R.id.searchResult).setVisibility(View.GONE);
                            // Restoring via showSongs also sets searchMode to false, so the
                            // explicit reset below repeats it.
                            adapter.showSongs(songs.values());
                            searchMode = false;
                            ActivityCompat.invalidateOptionsMenu(getActivity());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * True while search results are displayed; read by onCreateOptionsMenu to decide whether to
     * add the restore-all item.
     */
    private boolean searchMode = false;
    private InputMethodManager inputMethodManager;

    private void hideKeyboard(EditText editText) {
        if (editText != null) {
            // The manager is fetched lazily on first use and then cached.
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            inputMethodManager.hideSoftInputFromWindow(
                    editText.getWindowToken(), 0);
        }
    }

    public static final SearchFragment newInstance() {
        final SearchFragment f = new SearchFragment();
        final Bundle bundle = new Bundle();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Does nothing for an empty query or before songs holds at least one record, so searches typed
     * before loading finishes are dropped.
     */
    private void runSearch() {
        if (searchQuery != null && searchQuery.length() > 0) {
            if (songs != null && songs.size() > 0) {
                final String query = searchQuery;
                /**
                 * 숫자 검색과 가사 검색을 구분해서 쿼리를 날려준다.
                 */
                try {
                    // Integer.valueOf throws for non-numeric or out-of-range text, which sends it
                    // to the catch branch: "123" goes to the serial lookup, while "12a" or " 12"
                    // (untrimmed) goes to the text search.
                    int serial = Integer.valueOf(searchQuery);
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // The database query runs on the worker thread; the map's values are
                            // copied into a plain list for the adapter.
                            LinkedHashMap results = GospelDatabaseHelper.getInstance(getActivity(), "goodnews.db").queryBySerial(serial);
                            List list = new ArrayList();
                            if (results != null && results.size() > 0) {
                                list.addAll(results.values());
                            }
                            // Posting to the handler moves the adapter update onto the main
                            // thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Drops the result if the view is gone or the text changed
                                    // meanwhile: typing "1" then "12" starts two threads, and if
                                    // the "1" thread finishes last its result no longer matches
                                    // searchQuery and is discarded.
                                    if (getView() == null || !query.equals(searchQuery)) return;
                                    getView().findViewById(R.id.searchResult).setVisibility(View.VISIBLE);
                                    adapter.showSearchResults(list);
                                }
                            });
                        }
                    }.start();
                } catch (Exception e) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // The text branch passes the captured query string rather than a
                            // parsed number.
                            LinkedHashMap results = GospelDatabaseHelper.getInstance(getActivity(), "goodnews.db").searchGospel(query);
                            List list = new ArrayList();
                            if (results != null && results.size() > 0) {
                                list.addAll(results.values());
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getView() == null || !query.equals(searchQuery)) return;
                                    getView().findViewById(R.id.searchResult).setVisibility(View.VISIBLE);
                                    adapter.showSearchResults(list);
                                }
                            });
                        }
                    }.start();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_search_list, container, false);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            if (songs != null && songs.size() > 0) {
                // The whole map is stored as a Serializable only when non-empty; onCreate reads it
                // back so reloading from the database is skipped.
                outState.putSerializable("song", songs);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final ListView listView = view.findViewById(R.id.listView);
        // Lifting a finger on the list hides the keyboard; returning false leaves scrolling and
        // item clicks to the list.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyboard(searchEdit);
                }
                return false;
            }
        });
        // The loader runs before any adapter is set; the adapter is attached later on the main
        // thread by AdapterAttacher.
        new SongLoader(this, listView).start();
        Animation animation = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.fade_in);
        listView.startAnimation(animation);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                final Object item = parent.getItemAtPosition(position);
                // The type check skips rows whose item is null or not a record.
                if (item instanceof GospelRecord) {
                    GospelRecord song = (GospelRecord) item;
                    final Intent intent = SongContentActivity.putSongExtra(new Intent(getActivity(), SongContentActivity.class), song);
                    startActivity(intent);
                }
            }
        });
        searchEdit = view.findViewById(R.id.text);
        // Cleared before the watcher is added, so this does not trigger a restore.
        searchEdit.setText("");
        // Asks input methods that honour this private option to start in Korean mode.
        searchEdit.setPrivateImeOptions("defaultInputmode=korean;");

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Empty text resets the query, hides the result panel and restores the full
                    // list; the null checks cover edits made before the loader finishes.
                    if (s.length() == 0) {
                        searchQuery = "";
                        getView().findViewById(R.id.searchResult).setVisibility(View.GONE);
                        if (adapter != null && songs != null) {
                            adapter.showSongs(songs.values());
                        }
                    } else {
                        // The raw, untrimmed text is used, and each non-empty change starts a new
                        // search thread, one per keystroke.
                        searchQuery = String.valueOf(s);
                        runSearch();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                // On key release of Enter or Search the text is trimmed before searching, so " 12
                // " goes to the serial lookup here but to the text search when typed.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
                        hideKeyboard(searchEdit);
                        Log.d("searchText=", searchEdit.getText().toString().trim());
                        searchQuery = searchEdit.getText().toString().trim();
                        runSearch();
                    }
                }
                // Returning false lets the key event continue to default handling.
                return false;
            }
        });

        ((ToggleButton) view.findViewById(R.id.keyboard)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked gives a text keyboard, unchecked a number keyboard.
                searchEdit.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER);
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registered on the host activity and removed in onDestroy, so it listens for the
            // fragment's whole lifetime.
            getActivity().registerReceiver(receiver, new IntentFilter(MainActivity.ACTION_PAGE_SELECT), Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, new IntentFilter(MainActivity.ACTION_PAGE_SELECT));
        }
        try {
            if (savedInstanceState != null) {
                // The type check leaves songs null for a missing or different value, which makes
                // SongLoader query the database.
                if (savedInstanceState.getSerializable("song") instanceof LinkedHashMap) {
                    songs = (LinkedHashMap) savedInstanceState.getSerializable("song");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        Log.d("searchResut성인", String.valueOf(searchMode));
        // Rerun whenever showSongs or showSearchResults invalidates the menu, so the item tracks
        // searchMode.
        if (searchMode) {
            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            final View searchActionView = inflater.inflate(R.layout.actionbar_menu, null, false);
            final Button searchAllBtn = searchActionView.findViewById(R.id.button);
            searchAllBtn.setText("전체보기");
            searchAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //키보드 숨기기 전에 전체 보기 리스트로 바꾼다.
                    getView().findViewById(R.id.searchResult).setVisibility(View.GONE);
                    try {
                        if (searchEdit != null) {
                            // Clearing the text fires the watcher, which also resets searchQuery
                            // so that pending searches discard their results.
                            searchEdit.setText("");
                        }
                    } catch (Exception e) {

                    }
                    adapter.showSongs(songs.values());
                    if (searchEdit != null) {
                        hideKeyboard(searchEdit);
                    }

                }
            });
            // The item's title reuses the button text; its action view is the inflated button.
            final MenuItem searchItem = menu.add(Menu.NONE, 1, Menu.NONE, searchAllBtn.getText());
            MenuItemCompat.setActionView(searchItem, searchActionView);
            MenuItemCompat.setShowAsAction(searchItem,
                    MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Loads the records on a worker thread, fills the fragment's song map and display list, then
     * hands attaching the adapter to the main thread.
     */
    class SongLoader extends Thread {
        final SearchFragment fragment;
        final ListView listView;

        SongLoader(SearchFragment f, ListView l) {
            super();
            this.fragment = f;
            this.listView = l;
        }

        @Override
        public void run() {
            // Skipped when songs was restored from saved state.
            if (fragment.songs == null) {
                fragment.songs = GospelDatabaseHelper.getInstance(fragment.getActivity(), "goodnews.db").loadAllGospels();
            }
            // A null result becomes an empty map, so later songs.values() calls still work.
            if (fragment.songs == null) {
                fragment.songs = new LinkedHashMap();
                fragment.displayedSongs = new ArrayList();
            } else {
                fragment.displayedSongs.clear();
                fragment.displayedSongs.addAll(fragment.songs.values());
            }
            // With no handler the adapter is never attached and the list stays empty.
            if (fragment.handler != null) {
                fragment.handler.post(new AdapterAttacher(this));
            }
        }
    }

    class AdapterAttacher implements Runnable {
        final SongLoader loader;

        AdapterAttacher(SongLoader l) {
            super();
            this.loader = l;
        }

        @Override
        public void run() {
            // Setting the adapter makes the list read displayedSongs for the first time.
            if (loader.fragment.adapter != null) {
                loader.listView.setAdapter(loader.fragment.adapter);
            }
        }
    }

    class SongAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return displayedSongs.size();
        }

        @Override
        public GospelRecord getItem(int position) {
            return (GospelRecord) displayedSongs.get(position);
        }

        @Override
        public long getItemId(int i) {
            // The item id is simply the row position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            GospelRecord item = getItem(i);
            // For a null item the recycled view is returned unchanged.
            if (item != null) {
                TextView label;
                // New rows keep their title TextView in the tag, so recycled rows skip the lookup.
                if (view == null) {
                    view = getActivity().getLayoutInflater().inflate(R.layout.row_song, viewGroup, false);
                    label = view.findViewById(R.id.title);
                    view.setTag(label);
                } else {
                    label = (TextView) view.getTag();
                }
                // A record with number 12 and title "Amen" shows as "12. Amen".
                label.setText(item.getNumber() + ". " + item.getTitle());
            }
            return view;
        }

        /**
         * 검색이 아닌 일반적인 경우에는 검색 모드가 아니다.
         */
        public void showSongs(Collection songs) {
            // Filled in place rather than replaced, so the adapter always reads the same list
            // object.
            if (displayedSongs != null) {
                displayedSongs.clear();
            }
            if (songs != null && songs.size() > 0) {
                displayedSongs.addAll(songs);
            }
            // Leaving search mode and invalidating the menu removes the restore-all item.
            searchMode = false;
            ActivityCompat.invalidateOptionsMenu(getActivity());
            notifyDataSetChanged();
        }

        /**
         * 검색 결과가 나온 경우에는 검색 모드로 바꾼다.
         */
        public void showSearchResults(List result) {
            if (displayedSongs != null) {
                displayedSongs.clear();
            }
            if (result != null && result.size() > 0) {
                displayedSongs.addAll(result);
            }
            // Set even when the result list is empty, so the restore-all item also appears for a
            // search with no matches.
            searchMode = true;
            ActivityCompat.invalidateOptionsMenu(getActivity());
            notifyDataSetChanged();
        }
    }

}
