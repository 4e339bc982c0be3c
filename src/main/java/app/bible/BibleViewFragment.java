/*
 * Shows one Bible chapter as a paged verse list, with keyword search, a bookmark list and streamed
 * chapter audio. The book and chapter come from the position saved in the application.
 * loadBibleIndex reads that book's row from the local bbl_index table. reloadContent then fetches
 * verses from the server when the network is up and a user id is stored, or through BibleQueryTask
 * otherwise. Every loader writes into the ListState shared with the list adapter, whose page,
 * listType and endReached fields decide what the next scroll or button press fetches. Two
 * broadcasts toggle search mode and open a verse screen.
 */
package app.bible;

import kr.or.zaltanix.goodnews.BaseActionBarActivity;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.base.BaseFragment;
import app.database.GospelDatabaseHelper;

import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.bible.BibleJeolActivity;
import kr.or.zaltanix.goodnews.bible.BibleListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

public class BibleViewFragment extends BaseFragment {

	/**
	 * Also used as the prefix of several log tags below.
	 */
	public static final String TAG = "f";
	/**
	 * Both actions are built from the class's simple name and are the filters for the two
	 * receivers registered in onViewCreated.
	 */
	public static final String SEARCH_ACTION = BibleViewFragment.class.getSimpleName() + ".ACTION_DATA_SEARCH";
	public static final String JEOL_ACTION = BibleViewFragment.class.getSimpleName() + ".ACTION_DATA_JEOL";

	private static final SparseArray<String> TRANSLATION_NAMES = new SparseArray<>();
	ImageView backwardButton;
	private TextView bookmarkButton;
	/**
	 * Row of bbl_index for the current book. It is replaced only when loadBibleIndex reads a row.
	 * The chapter buttons read the chapter count and mini name from it, and openBibleList passes
	 * it to BibleListActivity.
	 */
	private BibleIndexData currentIndex;
	private ImageButton playButton;
	ImageView forwardButton;
	private MediaPlayer mediaPlayer;
	public ListView listView;
	Context context;
	private LinearLayout searchArea;
	private RelativeLayout tabArea;
	/**
	 * True from a play press until stop, completion or the next loadBibleIndex. onPrepared checks
	 * it, so pressing stop while the stream buffers keeps playback from starting.
	 */
	private boolean isSoundPlaying = false;
	private SearchView searchView;
	private InputMethodManager inputMethodManager;
	private boolean searchOpen = false;
	/**
	 * Created once in onCreate and handed to BibleListAdapter, so the rows and paging fields
	 * written here are what the list displays.
	 */
	private BibleListAdapter.ListState state;
	/**
	 * searchKeyword is what the server request and BibleQueryTask receive, and it is set only for
	 * text of two or more characters. searchText keeps the raw input.
	 */
	public String searchKeyword = "";
	public String searchText = "";
	private String userId = "";
	private BibleListAdapter adapter;
	/**
	 * Sent as the "sort" parameter of the bookmark request and not changed in this class.
	 */
	private String sortOrder = "n";

	/**
	 * Every reload passes through here, so the position saved in the application, not state,
	 * decides which chapter is shown. A caller that changes the chapter must save it first or the
	 * change is undone. The method also stops playback and leaves the player idle for the next
	 * playSound.
	 */
	private void loadBibleIndex() {
		// state.chapter is the chapter shown, not a list offset. It is sent as
		// bblchapter and used in the audio file name.
		state.bookCode = getApp().getBibleCode();
		state.chapter = getApp().getBibleChapter();

		if (isSoundPlaying) {
			mediaPlayer.stop();
			playButton.setImageResource(R.drawable.play_sound_on);
			isSoundPlaying = false;
		}
		// The first call, from onCreate, creates the player. Later calls reset it to idle, the
		// only state in which playSound can set a new source.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} else {
			mediaPlayer.reset();
		}
		try {
			GospelDatabaseHelper dbHelper = GospelDatabaseHelper.getInstance(getContext(), "goodnews.db");
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// The query reads at most one row. If no row matches, moveToFirst returns false and
			// getInt throws; the catch below swallows it, so currentIndex and state.groupBible
			// keep their previous values.
			String sqlsentence = " SELECT code, gubun1, gubun2, sname, fname, jangsu, jeolsu, mininame, basecode, gubuncode, groupid, groupbible FROM bbl_index where code = " + String.valueOf(state.bookCode) + " Limit 1 ";
			Cursor cursor = db.rawQuery(sqlsentence, null);
			cursor.moveToFirst();
			int bibleCode = cursor.getInt(0);
			String majorGroup = cursor.getString(1);
			String minorGroup = cursor.getString(2);
			String shortName = cursor.getString(3);
			String fullName = cursor.getString(4);
			int chapterCount = cursor.getInt(5);
			int verseCount = cursor.getInt(6);
			String miniName = cursor.getString(7);
			int parentNumber = cursor.getInt(8);
			String groupCode = cursor.getString(9);
			int order = cursor.getInt(10);
			int bookGroup = cursor.getInt(11);
			currentIndex = new BibleIndexData(bibleCode, majorGroup, minorGroup, shortName, fullName, chapterCount, verseCount, miniName, parentNumber, groupCode, order, bookGroup);
			// groupBible comes from the groupbible column. The play button is shown only when it
			// equals 1.
			state.groupBible = bookGroup;
			cursor.close();
			db.close();
			dbHelper.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null when called from onCreate, before the view exists. onViewCreated applies the same
		// rule once the button is found.
		if (playButton != null) {
			playButton.setVisibility(state.groupBible == 1 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Toggles search mode. Leaving it reloads the chapter here because closeSearch itself loads
	 * nothing.
	 */
	private final BroadcastReceiver searchToggleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (searchOpen) {
				closeSearch();
				reloadContent();
			} else {
				showSearchMode();
			}
		}
	};

	/**
	 * Loads nothing. The current rows stay until at least two characters are typed. endReached is
	 * cleared so that search results can page.
	 */
	private void showSearchMode() {
		Log.d(TAG + "isSearching", "검색중");
		searchArea.setVisibility(View.VISIBLE);
		tabArea.setVisibility(View.GONE);
		searchOpen = true;
		backwardButton.setVisibility(View.GONE);
		forwardButton.setVisibility(View.GONE);
		state.endReached = false;
		state.listType = "search";
		// setIconified(false) expands the search field, and the focus calls move input into it.
		searchView.requestFocus();
		searchView.setFocusable(true);
		searchView.setIconified(false);
		searchView.requestFocusFromTouch();
	}

	/**
	 * The manager is fetched from the activity on first use and kept. A null search view does
	 * nothing.
	 */
	private void hideKeyboard(SearchView searchView) {
		if (searchView != null) {
			if (inputMethodManager == null) {
				inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			}
			inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		}
	}

	private void onSelectBible(View view) {
		Log.d(TAG, "selectBible");
		openBibleList();
	}

	/**
	 * Opens BibleJeolActivity for the verse id stored under "MyBIBLEID", or for a fixed id when
	 * that preference is empty.
	 */
	private final BroadcastReceiver bibleSelectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String verseId = getApp().getPreference("MyBIBLEID");

			if (verseId.equals("")) verseId = "84815";

			Intent intentNext = new Intent(getActivity(), BibleJeolActivity.class);
			intentNext = BibleJeolActivity.withSeqId(intentNext, verseId);
			startActivity(intentNext);
		}
	};

    /**
     * The fragment takes no arguments, so the bundle stays empty.
     */
    public static final BibleViewFragment newInstance() {
		BibleViewFragment instance = new BibleViewFragment();
		Bundle args = new Bundle();
		instance.setArguments(args);
		return instance;
	}

	/**
	 * Three cases. For example, typing "a" clears the keyword without reloading, so the previous
	 * rows stay. Typing "ab" resets to page 1 and reloads as a search. Clearing back to "" resets
	 * paging and reloads the whole chapter. Any exception is swallowed.
	 */
	private void onSearchTextChanged(String newText) {
		try {
			if (newText.length() == 0) {
				searchKeyword = "";
				searchText = newText;
				state.page = 1;
				state.endReached = false;
				state.searchText = "";
			} else if (newText.length() <= 1) {
				searchKeyword = "";
				searchText = newText;
				state.searchText = "";
				return;
			} else {
				searchKeyword = newText;
				searchText = newText;
				state.page = 1;
				state.endReached = false;
				state.searchText = newText;
			}
			reloadContent();
		} catch (Exception e) {
		}

	}

	private boolean hasLoaded = false;
	private int pageIndex = 1;

	/**
	 * Started with request code 11 and a slide-up transition. onActivityResult handles what comes
	 * back.
	 */
	private void openBibleList() {
		Intent intent = BibleListActivity.withItem(new Intent(getActivity(), BibleListActivity.class), currentIndex);
		startActivityForResult(intent, 11);
		Activity activity = getActivity();
		activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
	}

	/**
	 * Builds the title as "[section] book chapter". For example, section "A", book "B" and chapter
	 * 3 give "[A] B 3". A null section or book name becomes "". The title view belongs to the
	 * activity, not this fragment, and tapping it opens the book list.
	 */
	private void showChapterTitle() {
		Log.d("성경액션타이틀", String.valueOf(currentIndex));
		String message;
		if (currentIndex == null || state == null) {
			message = "currentIndexData or instance is null";
			Log.w("BibleViewFragment", message);
			return;
		}

		// 타이틀 구성
		String kwonjang = (currentIndex.getSectionName() != null) ? currentIndex.getSectionName() : "";
		String bookName = (currentIndex.getBookName() != null) ? currentIndex.getBookName() : "";
		String title = "[" + kwonjang + "] " + bookName + " " + String.valueOf(state.chapter);

		Activity activity = getActivity();
		if (activity == null) {
			message = "Activity is null";
			Log.w("BibleViewFragment", message);
			return;
		}

		// TextView 가져오기
		TextView bibleKwonJang = activity.findViewById(R.id.bibleKwonJang);
		if (bibleKwonJang != null) {
			bibleKwonJang.setText(title);
			bibleKwonJang.setOnClickListener(view -> onSelectBible(view));
		} else {
			message = "TextView bibleKwonJang not found";
			Log.w("BibleViewFragment", message);
		}
	}

	/**
	 * A zero book or chapter is treated as unknown and is not written over the saved position.
	 */
	private void saveLastRead() {
		if (state == null || state.bookCode == 0 || state.chapter == 0){
			return;
		}
		GoodnewsApplication goodnewsApplication = getApp();
		if (goodnewsApplication == null) {
			Log.w("BibleViewFragment", "GoodnewsApplication is null");
			return;
		}
		goodnewsApplication.saveBibleCodeAndChapter(
				state.bookCode,
				state.chapter
		);
	}

	/**
	 * POSTs the page, user id and sort order, and turns the reply's BOOKMARKLIST into BibleVerse
	 * rows. Page 1 replaces the rows and later pages append. Needs the context set in onAttach, so
	 * it must run while the fragment is attached.
	 */
	private void loadBookmarks() {
		if (!BaseActionBarActivity.isNetworkAvailable(getApp())) {
			Toast.makeText(getActivity(), "네트워크 연결이 필요합니다. ", Toast.LENGTH_SHORT).show();
			// A page the scroll advanced to goes back, so the next scroll asks for it again.
			if (state.page > 1) state.page--;
			return;
		}
		if (userId.equals("")) {
			Toast.makeText(getActivity(), "말씀누리 로그인이 필요합니다.", Toast.LENGTH_SHORT).show();
			return;
		}
		// Set before sending, so the reply check and the scroll listener both route to bookmarks.
		state.listType = "bookmark";
		// Captured now, so later paging changes neither the page requested nor the
		// replace-or-append choice for this reply.
		String myPage = String.valueOf(state.page);
		RequestQueue requestQueue;
		StringRequest MyStringRequest;
		String URL = "https://api.bible-reader.example/app/bible/getBookmarkList.asp";
		Log.d(TAG + "updateBibleBookmark", URL);
		// Uses the context stored by onAttach. It is set only when attached to an Activity and is
		// cleared in onDetach.
		requestQueue = ((GoodnewsApplication) context.getApplicationContext()).getRequestQueue();
		MyStringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				String responseString = (String) response;
				parseBookmarks(responseString);
			}

			public void parseBookmarks(String responseString) {
				// A reply for the bookmark list the user has since left is dropped.
				if (!state.listType.equals("bookmark")) return;
				JSONArray bookmarkList = null;
				JSONObject jsonObject = null;
				BibleVerse bookmark;
				try {
					jsonObject = new JSONObject(responseString);
					bookmarkList = jsonObject.isNull("BOOKMARKLIST") ? null : jsonObject.getJSONArray("BOOKMARKLIST");
					if (bookmarkList == null || bookmarkList.length() <= 0) {
						// An empty first page means there are no bookmarks, so the rows shown
						// before are cleared.
						if (Integer.parseInt(myPage) == 1) {
							state.verses.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						return;
					}
					ArrayList<BibleVerse> list = new ArrayList<BibleVerse>();
					// An item that fails to become a BibleVerse is skipped and the rest are kept.
					for (int index = 0, size = bookmarkList.length(); index < size; index++) {
						try {
							JSONObject bookmarkItem = bookmarkList.getJSONObject(index);
							bookmark = new BibleVerse(bookmarkItem);
							list.add(bookmark);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// endReached is set only when the array had items but none parsed. An empty
					// array returns above without setting it.
					if (list.size() > 0) {
						if (Integer.parseInt(myPage) == 1) {
							state.verses.clear();
							state.verses.addAll(list);
							if (listView != null) {
								listView.setSelection(0);
							}
						} else {
							state.verses.addAll(list);
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						state.endReached = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// An unreadable page is asked for again at the next scroll.
					if (state.page == Integer.parseInt(myPage) && state.page > 1) state.page--;
				}
				return;
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d(TAG, "[ErrorListener" + error.getMessage() + "]");
				// A failed page of the list still shown is asked for again at the next scroll.
				if (state.listType.equals("bookmark") && state.page == Integer.parseInt(myPage) && state.page > 1) state.page--;
			}
		}) {
			@Override
			protected String getParamsEncoding() {
				return "utf-8";
			}

			@Override
			protected Map getParams() {
				Map params = new HashMap();
				params.put("page", myPage);
				params.put("uid", userId);
				params.put("app", "goodnews");
				params.put("sort", sortOrder);
				Log.d(TAG + "isBookmark", String.valueOf(params));
				return params;
			}
		};

		// 50,000 ms timeout with one retry. Volley grows the timeout by the multiplier, so the
		// retry waits 50,000 + 50,000 × 1.0 = 100,000 ms.
		MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
		requestQueue.add(MyStringRequest);
	}

	/**
	 * Same gates as loadBookmarks. Offline, though, the page is not stepped back here.
	 * reloadContent checks network and user id before calling it.
	 */
	private void loadBibleContent() {
		if (!BaseActionBarActivity.isNetworkAvailable(getApp())) {
			Toast.makeText(getActivity(), "네트워크 연결이 필요합니다. ", Toast.LENGTH_SHORT).show();
			return;
		}
		if (userId.equals("")) {
			Toast.makeText(getActivity(), "말씀누리 로그인이 필요합니다.", Toast.LENGTH_SHORT).show();
			return;
		}
		// This replaces the "search" value reloadContent just set, so on the server path listType
		// reads "list" during searches too, and the keyword parameter carries the search.
		state.listType = "list";
		// The page is captured now. A response for page 1 then replaces the list even if state.page
		// has advanced since, and later pages append. Book, chapter and keyword are captured too,
		// so the request asks for them and a reply for a list the user has since left is dropped.
		String page = String.valueOf(state.page);
		final int book = state.bookCode;
		final int chapter = state.chapter;
		final String keyword = searchKeyword;
		RequestQueue requestQueue;
		StringRequest MyStringRequest;

		String URL = "https://api.bible-reader.example/app/bible/getBibleList.asp";

		Log.d(TAG + "BibleContentFromServer", URL);
		requestQueue = ((GoodnewsApplication) context.getApplicationContext()).getRequestQueue();
		MyStringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				String responseString = (String) response;
				parseBibleList(responseString);
			}

			public void parseBibleList(String responseString) {
				// A reply for a chapter or word the user has since left, or has left for the
				// bookmarks, is dropped.
				if (state.listType.equals("bookmark") || book != state.bookCode || chapter != state.chapter || !keyword.equals(searchKeyword)) return;
				JSONArray bibleList = null;
				JSONObject jsonObject = null;
				BibleVerse bibleItem;
				try {
					jsonObject = new JSONObject(responseString);
					// isNull is true both for a missing key and for JSON null. Either way a first
					// page clears the list, a later one leaves it untouched, and endReached is not
					// set, so paging can still fire.
					bibleList = jsonObject.isNull("BIBLELIST") ? null : jsonObject.getJSONArray("BIBLELIST");
					if (bibleList == null || bibleList.length() <= 0) {
						if (Integer.parseInt(page) == 1) {
							state.verses.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						return;
					}
					ArrayList<BibleVerse> list = new ArrayList<BibleVerse>();
					for (int index = 0, size = bibleList.length(); index < size; index++) {
						try {
							JSONObject verseItemObject = bibleList.getJSONObject(index);
							bibleItem = new BibleVerse(verseItemObject);
							list.add(bibleItem);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The array had items but none parsed, so the rows come from the local task
					// instead.
					if (list.size() > 0) {
						if (Integer.parseInt(page) == 1) {
							state.verses.clear();
							state.verses.addAll(list);
							if (listView != null) {
								listView.setSelection(0);
							}
						} else {
							state.verses.addAll(list);
						}
						if (adapter == null) {
							return;
						}
						adapter.notifyDataSetChanged();
					} else {
						loadBibleFromDatabase();
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// An unreadable reply also falls back to the local task for the same page.
					e.printStackTrace();
					loadBibleFromDatabase();
				}
				return;
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d(TAG, "[ErrorListener" + error.getMessage() + "]");
				// A failed page of the list still shown is asked for again at the next scroll.
				if (!state.listType.equals("bookmark") && book == state.bookCode && chapter == state.chapter && keyword.equals(searchKeyword)
						&& state.page == Integer.parseInt(page) && state.page > 1) state.page--;
			}
		}) {
			@Override
			protected String getParamsEncoding() {
				return "utf-8";
			}

			// Parameters are read when the queue builds the request, but page, book, chapter and
			// keyword were fixed when loadBibleContent was called.
			@Override
			protected Map getParams() {
				Map params = new HashMap();
				params.put("page", page);
				params.put("uid", userId);
				params.put("app", "goodnews");
				params.put("bblcode", String.valueOf(book));
				params.put("bblchapter", String.valueOf(chapter));
				params.put("keyword", keyword);
				Log.d(TAG + "isBIBLELIST", String.valueOf(params));
				return params;
			}
		};

		MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
		requestQueue.add(MyStringRequest);
		// Both run when the request is queued, not when it answers, so the title and saved
		// position change even if the request fails.
		saveLastRead();
		showChapterTitle();
	}

	@Override
	public void onResume() {
		userId = getApp().getPreference("MyUID");
		Log.d("성경", "Resume");
		playButton.setVisibility(state.groupBible == 1 ? View.VISIBLE : View.GONE);
		state.page = 1;
		state.endReached = false;
		searchText = "";

		if (state.listType.equals("bookmark")) {
			backwardButton.setVisibility(View.GONE);
			forwardButton.setVisibility(View.GONE);
			state.endReached = false;
			loadBookmarks();
			Log.d("성경", "updateBibleBookmark");
		} else {
			backwardButton.setVisibility(View.VISIBLE);
			forwardButton.setVisibility(View.VISIBLE);
            reloadContent();
			Log.d("성경", "updateBibleContent");
			if (isSoundPlaying) {
				mediaPlayer.stop();
				playButton.setImageResource(R.drawable.play_sound_on);
			}
		}
		super.onResume();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (searchArea == null) {
			searchArea = view.findViewById(R.id.searchArea);
			tabArea = view.findViewById(R.id.tabArea);
		}
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} else {
			mediaPlayer.reset();
		}
		if (playButton == null) {
			playButton = view.findViewById(R.id.playBible);
		}
		playButton.setVisibility(state.groupBible == 1 ? View.VISIBLE : View.GONE);
		// Toggles playback. Play asks playSound to stream the current chapter, and stop halts the
		// player and restores the play image.
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playButton != null) {
					if (isSoundPlaying) {
						playButton.setImageResource(R.drawable.play_sound_on);
						mediaPlayer.stop();
						isSoundPlaying = false;
					} else {
						playButton.setImageResource(R.drawable.play_sound_off);
						isSoundPlaying = true;
						playSound();
					}
				}
			}
		});


		// When a chapter finishes, the button returns to its play image so the next press starts
		// again.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				if (playButton != null) {
					playButton.setImageResource(R.drawable.play_sound_on);
					isSoundPlaying = false;
				}
			}
		});
		searchView = view.findViewById(R.id.text);
		searchView.setQueryHint("검색할 단어를 입력하세요");
		searchView.setInputType(InputType.TYPE_CLASS_TEXT);
		// Typing and submitting both go through onSearchTextChanged. Returning false lets
		// SearchView carry out its default handling.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String newText) {
				onSearchTextChanged(newText);
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String newText) {
				onSearchTextChanged(newText);
				return false;
			}
		});
		// On key-up of Enter or the search key, the keyboard closes and the current keyword is
		// loaded.
		searchView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
					hideKeyboard(searchView);
					reloadContent();
				}
				return false;
			}
		});
		// Closing the field leaves search mode, shows the chapter buttons again and reloads the
		// plain chapter.
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				closeSearch();
                backwardButton.setVisibility(View.VISIBLE);
                forwardButton.setVisibility(View.VISIBLE);
                reloadContent();
				return false;
			}
		});
		listView = view.findViewById(R.id.listView);
		// The adapter holds the same state object, so rows added to state.verses show after
		// notifyDataSetChanged.
		adapter = new BibleListAdapter(getApp(), state, this);
		listView.setAdapter(adapter);
		Animation animation = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.fade_in);
		listView.startAnimation(animation);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			boolean atBottom = false;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, first visible 10, 5 visible and 15 in total give 10 + 5 >= 15, so
				// the list is at the bottom. An empty list never counts.
				atBottom = ((totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount));
			}


			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page loads only when scrolling has stopped at the bottom and the list
				// is not marked exhausted. state.page is the page number sent as "page".
				if (scrollState == SCROLL_STATE_IDLE && atBottom) {
					Log.d("Bible", String.valueOf(state.endReached));
					if (!state.endReached) {
						state.page++;
						Log.d("Bible", String.valueOf(state.page));

						if (state.listType.equals("bookmark")) {
							loadBookmarks();
						} else {
                            reloadContent();
						}
					}
				}
			}
		});
        // Needs a stored user id. It restarts bookmarks at page 1 and hides the chapter buttons,
        // which reloadContent paths show again through onResume or closeSearch.
        bookmarkButton = view.findViewById(R.id.bookmark);
            bookmarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {                            // 나의성경 클릭

                    if (userId.equals("")) {        // 로그인 확인
                        Toast.makeText(getActivity(), "말씀누리 로그인이 필요합니다.", Toast.LENGTH_SHORT).show();
                    } else {
                        state.page = 1;
                        state.endReached = false;
						backwardButton.setVisibility(View.GONE);
						forwardButton.setVisibility(View.GONE);
						loadBookmarks();
                        handler.postDelayed(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       listView.smoothScrollToPosition(0);
                                                   }
                                               },
							100);
                    }
                }
            });

        backwardButton = view.findViewById(R.id.backward_btn);
        forwardButton = view.findViewById(R.id.forword_btn);

        // At chapter 1 it only alerts. Otherwise the chapter is saved to the application before
        // reloadContent, because loadBibleIndex reads it back from there.
        backwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state.chapter == 1) {
                    showAlert("말씀누리", "[" + currentIndex.getMiniName() + "] 의 첫 장입니다.");
                } else {
                    state.chapter = state.chapter - 1;
                    state.page = 1;
                    state.endReached = false;
                    searchText = "";
                    state.searchText = searchText;
                    getApp().saveBibleCodeAndChapter(state.bookCode, state.chapter);
                    reloadContent();
                    handler.postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          listView.smoothScrollToPosition(0);
                                      }
                                  },
                            100);
                }
                Log.d("currentChapter", String.valueOf(state.chapter));
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("성경1", "포워드 버튼 클릭");
                Log.d("성경2", String.valueOf(state.chapter));
                Log.d("성경3", String.valueOf(currentIndex.getChapterCount()));
                // At the last chapter it alerts and still reloads the same chapter at page 1. For
                // example, with 5 chapters, pressing at chapter 5 shows chapter 5 again, while
                // pressing at chapter 4 saves and shows 5.
                if (state.chapter == currentIndex.getChapterCount()) {
                    showAlert("말씀누리", "[" + currentIndex.getMiniName() + "] 의 마지막장입니다.\n상단의 아이콘을 클릭하여 다른 성경을 선택해주세요!");
                } else {
					state.chapter = state.chapter + 1;
                    getApp().saveBibleCodeAndChapter(state.bookCode, state.chapter);
                }
                state.page = 1;
                state.endReached = false;
                searchText = "";
                state.searchText = searchText;
                reloadContent();
                handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.smoothScrollToPosition(0);
					}
					},
					100);
            }
        });
		// The receivers are registered on the activity and must be removed in onDestroy. Unregistering a
		// receiver that is not registered throws, hence the try blocks there.
		reloadContent();
		// From Android O the registration carries the exported flag. Earlier versions use the
		// two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getActivity().registerReceiver(searchToggleReceiver, new IntentFilter(SEARCH_ACTION), Context.RECEIVER_EXPORTED);
			getActivity().registerReceiver(bibleSelectReceiver, new IntentFilter(JEOL_ACTION), Context.RECEIVER_EXPORTED);
		} else {
			getActivity().registerReceiver(searchToggleReceiver, new IntentFilter(SEARCH_ACTION));
			getActivity().registerReceiver(bibleSelectReceiver, new IntentFilter(JEOL_ACTION));
		}
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Resets search fields and UI but loads nothing, so callers reload afterwards.
	 */
	public void closeSearch() {

		searchArea.setVisibility(View.GONE);
		tabArea.setVisibility(View.VISIBLE);
		searchKeyword = "";
		state.searchText = "";
		state.listType = "list";
		searchOpen = false;
		backwardButton.setVisibility(View.VISIBLE);
		forwardButton.setVisibility(View.VISIBLE);
		hideKeyboard(searchView); // 검색이 종료되면 키보드 닫기
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("성경", String.valueOf(resultCode));
		switch (resultCode) {
			case 11:
				state.page = 1;
				state.endReached = false;
				searchText = "";
				state.listType = "list";
				break;

		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			this.context = context;
		}
	}

	/**
	 * Streams the audio for state.bookCode and state.chapter as they are at the press. It needs
	 * only the network, not a login.
	 */
	public void playSound() {
		if (!BaseActionBarActivity.isNetworkAvailable(getApp())) {
			Toast.makeText(getApp(), "네트워크 연결이 필요합니다. ", Toast.LENGTH_SHORT).show();
			return;
		}
		userId.equals("");

		// Audio is fetched per chapter as "<code>/<code>_<chapter>.mp3". For example, book 101,
		// chapter 3 gives "101/101_3.mp3". reset makes a stopped or finished player idle again,
		// the only state in which setDataSource is accepted.
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		String code = String.valueOf(state.bookCode);
		String soundUrl = "https://archive.bible-reader.example/mobile/bible/" + code + "/" + code + "_" + String.valueOf(state.chapter) + ".mp3";
		Log.d("soriURL", soundUrl);

		try {
			mediaPlayer.setDataSource(soundUrl);
		} catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
			Toast.makeText(getApp(), "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			// prepareAsync returns at once; the player starts once the stream is ready, unless stop
			// was pressed while it buffered.
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					if (isSoundPlaying) {
						mediaPlayer.start();
					}
				}
			});
			mediaPlayer.prepareAsync();
		} catch (IllegalStateException e) {
			Toast.makeText(getApp(), "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
			playButton.setImageResource(R.drawable.play_sound_on);
			isSoundPlaying = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (state == null) {
			state = new BibleListAdapter.ListState();
		}
		TRANSLATION_NAMES.put(1, "성경");
		TRANSLATION_NAMES.put(2, "공동번역");
		TRANSLATION_NAMES.put(3, "200주년");
		TRANSLATION_NAMES.put(11, "NAB");


		loadBibleIndex();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list_2b_search, container, false);
	}

	@Override
	public void onDestroy() {
		try {
			if (getActivity() != null && searchToggleReceiver != null) {
				getActivity().unregisterReceiver(searchToggleReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (getActivity() != null && bibleSelectReceiver != null) {
				getActivity().unregisterReceiver(bibleSelectReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Rereads the book row, which also stops any playback, and then sets the list mode from the
	 * keyword. Scroll paging comes through here too, so loading a further page also stops the
	 * audio.
	 */
	public void reloadContent() {
		loadBibleIndex();
		state.listType = searchKeyword.equals("") ? "list" : "search";
		// The server path needs both a network and a stored user id. Without either, the rows come
		// from BibleQueryTask.
		if (BaseActionBarActivity.isNetworkAvailable(getActivity()) && !userId.equals("")) {
            loadBibleContent();
        } else {
            loadBibleFromDatabase();
        }
	}
	/**
	 * Runs BibleQueryTask for the current page, book, chapter, group and keyword. A result of 1
	 * replaces the rows and jumps to the top, and any other result appends.
	 */
	public void loadBibleFromDatabase() {
		BibleQueryTask task = new BibleQueryTask(state.page, state.bookCode, state.chapter, state.groupBible, searchKeyword) {
			@Override
			public void onVersesLoaded(int result, ArrayList list) {
				Log.d("성경", String.valueOf(result) + "result");
				Log.d("성경", String.valueOf(list.size()) + "list.size()");

				// No rows marks the list exhausted, so the scroll listener stops asking for more.
				// The position and title are updated only when rows arrived.
				if (list.size() > 0) {
					ArrayList verses = state.verses;
					if (result == 1) {
						verses.clear();
						verses = state.verses;
					}
					verses.addAll(list);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					if (listView != null) {
						if (result == 1) {
							listView.setSelection(0);
						}
					}
					saveLastRead();
					showChapterTitle();
				} else {
					state.endReached = true;
				}
			}
		};
		task.setApplication(getApp());
		task.execute();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		context = null;
	}
}
