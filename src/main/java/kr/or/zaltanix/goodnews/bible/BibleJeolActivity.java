/*
 * Shows one verse read from a local SQLite `bible` table and lets the user step to the previous or
 * next verse with the bottom buttons or a horizontal swipe. onCreate reads the verse id from the
 * intent, loads that row into currentVerse and builds two tabs. It then calls refreshContent,
 * which runs again on resume and after every move. refreshContent redraws the header and text and
 * fills the first tab with matching rows from other book codes. It also posts a request whose
 * reply sets the bookmark colour, the second tab's sharing list and the audio address.
 * currentVerse is the state every step reads; userId, hasBookmark, hasSoriAudio and soundPlaying
 * are written by callbacks and read by click handlers. One MediaPlayer is reused for the audio,
 * reset on each move and released in onDestroy.
 */
package kr.or.zaltanix.goodnews.bible;

import app.bible.BibleVerse;
import app.bible.WithGospelItem;

import app.database.GospelDatabaseHelper;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.or.zaltanix.common.LoginActivity;
import kr.or.zaltanix.goodnews.FinishOnExitActivity;
import kr.or.zaltanix.goodnews.BaseActionBarActivity;
import kr.or.zaltanix.goodnews.R;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

/**
 * Registers itself as the TabHost listener in setupTabs. currentVerse must be non-null before
 * refreshContent runs, because setupButtons, loadBookmarkState and loadRelatedVerses read it
 * without a check.
 */
public class BibleJeolActivity extends FinishOnExitActivity implements TabHost.OnTabChangeListener {

    public static final String TAG = "BibleJeolActivity";
    private TextView titleText;
    private TextView contentText;
    private TabHost tabHost;
    private TextView scoreText;
    Button deleteButton;
    Button addButton;
    ListView listView;
    /**
     * Holds one HashMap per related row, with keys "kwon" and "content". It is kept across
     * refreshes and cleared by loadRelatedVerses before each refill.
     */
    ArrayList listItems;
    SimpleAdapter listAdapter;
    WithBibleAdapter adapter;
    /**
     * Created once in setupWithGospelTab and handed to adapter. loadBookmarkState clears and
     * refills its items list in place, then calls adapter.notifyDataSetChanged.
     */
    WithBibleAdapter.WithBibleItems adapterData;
    private LinearLayout backButtonArea;
    private LinearLayout soundButtonArea;
    private LinearLayout bookmarkButtonArea;
    private LinearLayout shareButtonArea;
    private LinearLayout forwardButtonArea;
    private ImageView bookmarkImage;
    private ImageView soundImage;
    private String userId;
    private MediaPlayer mediaPlayer;
    private GestureDetector gestureDetector;
    TextView titleView;
    TextView contentView;
    private String seqId;
    private BibleVerse currentVerse;
    /**
     * Becomes true as soon as play is pressed, before the player is prepared. onPrepared starts
     * playback only while it is still true, and stop or completion sets it back to false.
     */
    private boolean soundPlaying = false;
    /**
     * Set from the bookmark reply and after each successful toggle. The bookmark button reads it
     * to choose whether to send action 1 (add) or 0 (remove).
     */
    private boolean hasBookmark = false;
    private String bookmarkDate = "";
    private boolean hasWithData = false;
    /**
     * Written only by the bookmark reply. soriMessage keeps the raw "sori" value: "Y" means audio
     * exists, and any other value is shown as the toast text when the sound button is pressed.
     */
    private boolean hasSoriAudio = false;
    private String soriMessage = "";
    private String soriUrl = "";

    /**
     * Stores the verse id under the "seqid" key that onCreate reads back. It returns the same
     * intent so it can be used inline while building it.
     */
    public static Intent withSeqId(Intent intent, String seqId) {
        intent.putExtra("seqid", seqId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_bible_content);

        Intent intent = getIntent();
        // The id has to be read before loadVerseById. Every later step, setupButtons included,
        // assumes currentVerse was set from it.
        seqId = intent.getStringExtra("seqid");

        //qq 'seqId를 이용하여 DB에서 성경내용을 읽어옴'
        loadVerseById(seqId);
        // Saves the opened verse id. loadAdjacentVerse rewrites the same key after each successful
        // move, so it tracks the verse shown last.
        getApp().putPreference("MyBIBLEID", String.valueOf(seqId));
        setActionBarTitle("성경 절 읽기");
        setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The tabs are built once here. refreshContent only refills their lists, so it can run
        // again on resume and after each move without adding tabs.
        setupTabs();
        refreshContent();
        // Touches on the scroll area go to GestureListener, whose onFling calls moveToNext or
        // moveToPrevious.
        View view = findViewById(R.id.bible_scroll);
        gestureDetector = new GestureDetector(this, new GestureListener());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate's own call. Coming back from the login screen therefore
        // rereads MyUID in setupHeader and reloads the bookmark and audio state for that user.
        refreshContent();
    }

    @Override
    protected void onDestroy() {
        // Release frees the player's native resources. Nulling the field makes any later
        // playSoriAudio build a new player instead of touching a released one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * The order matters. setupHeader sets userId, which the bookmark request sends.
     * setupWithGospelTab makes sure adapterData and adapter exist before the reply clears and
     * refills them. setupButtons looks up contentView and titleView, which the reply recolours
     * when it arrives.
     */
    private void refreshContent() {
        setupHeader();
        updateTitle();
        setupWithGospelTab();
        loadBookmarkState();
        setupButtons();//하단버튼세팅
        loadRelatedVerses();
    }

    /**
     * Rebinds all five bottom buttons on every refresh. The handlers read currentVerse and the
     * flags at click time, so they pick up the verse loaded by the latest move.
     */
    private void setupButtons() {
        backButtonArea = findViewById(R.id.bible_back_button_area);
        soundButtonArea = findViewById(R.id.bible_sound_button_area);
        bookmarkButtonArea = findViewById(R.id.bible_bookmark_button_area);
        shareButtonArea = findViewById(R.id.bible_share_button_area);
        forwardButtonArea = findViewById(R.id.bible_forward_button_area);
        contentView = findViewById(R.id.read_content); //수정할 textview라서 다시 가져옴
        titleView = (TextView) findViewById(R.id.read_jangjeol); //수정할 textview라서 다시 가져옴

        // The icon is put back to the stopped image to match soundPlaying, which is cleared just
        // below whenever a player exists.
        soundImage = findViewById(R.id.bible_sound_image);
        soundImage.setImageResource(R.drawable.bible_sound);


        // Only book codes 101 through 173 show the sound button. For example, 101 shows it, while
        // 100 and 174 hide it.
        if ((currentVerse.getBookCode() > 100) && (currentVerse.getBookCode() < 174)) {
            soundButtonArea.setVisibility(View.VISIBLE);
        } else {
            soundButtonArea.setVisibility(View.GONE);
        }

        // Stopping and resetting silences audio left over from the previous verse when the user
        // moves. It also leaves the player idle, so playSoriAudio can give it a new data source.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            soundPlaying = false;
        }
        if (bookmarkImage == null)
            bookmarkImage = findViewById(R.id.bible_bookmark_image);
        // Sends the title and text as plain text through an ACTION_SEND intent, then reselects the
        // tab that onTabChanged last recorded.
        shareButtonArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BibleVerse verse = BibleJeolActivity.this.currentVerse;
                String shareMessage = verse.getTitle() + " " + verse.getContent();

                Intent msg = new Intent();
                msg.setAction(Intent.ACTION_SEND);

                msg.putExtra(Intent.EXTRA_SUBJECT, "가톨릭 굿뉴스 성경 말씀");
                msg.putExtra(Intent.EXTRA_TEXT, shareMessage);
                msg.setType("text/plain");
                startActivity(msg);
                // onTabChanged does not record the sharing tab when it refuses it for lack of
                // login. In that case this call switches the host back to the earlier tab.
                tabHost.setCurrentTab(currentTabIndex);
            }
        });

        soundButtonArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hasSoriAudio is false offline, while the bookmark reply is still pending, and
                // when the server reports no audio. In all those cases a press only shows
                // soriMessage.
                if (hasSoriAudio) {
                    if (soundPlaying) {
                        soundImage.setImageResource(R.drawable.bible_sound);
                        // A stopped player cannot play again until it is reset; playSoriAudio does
                        // that on the next press.
                        mediaPlayer.stop();
                        soundPlaying = false;
                    } else {
                        soundImage.setImageResource(R.drawable.bible_sound_on);
                        soundPlaying = true;
                        playSoriAudio();
                    }
                } else {
                    Toast.makeText(BibleJeolActivity.this, soriMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });


        bookmarkButtonArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hasBookmark changes only after the server answers success. A second tap before
                // that reply sends the same action again.
                if (!hasBookmark) {
                    toggleBookmark(1);
                } else {
                    toggleBookmark(0);
                }
            }
        });

        backButtonArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToPrevious();
            }
        });

        forwardButtonArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToNext();
            }
        });
    }

    private void moveToPrevious() {
        // Going back is refused only at chapter 1, sunseo 1 of book codes 1, 74, 101 and 174.
        // Anywhere else, loadAdjacentVerse(-1) steps back, crossing chapter and book boundaries as
        // needed.
        if (((currentVerse.getBookCode() == 1) || (currentVerse.getBookCode() == 74) || (currentVerse.getBookCode() == 101) || (currentVerse.getBookCode() == 174)) && (currentVerse.getChapter() == 1) && (currentVerse.getSunseo() == 1)) {
            Toast.makeText(BibleJeolActivity.this, "처음입니다.", Toast.LENGTH_SHORT).show();
        } else {
            // loadAdjacentVerse replaces currentVerse only when it finds a row. refreshContent
            // then redraws from whatever currentVerse holds.
            loadAdjacentVerse(-1);
            refreshContent();
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            }, 100);     //0.1 second
        }
    }

    /**
     * No end check is made here. Past the last row of a book, loadAdjacentVerse falls through to
     * the next book and, failing that, to book 1 chapter 1.
     */
    private void moveToNext() {
        loadAdjacentVerse(1);
        refreshContent();
    }

    /**
     * userId comes from the MyUID preference, and an empty string means logged out. The menu label
     * becomes either the login prompt or the stored MyName.
     */
    private void setupHeader() {
        userId = getApp().getPreference("MyUID");
        if (userId.equals("")) {
            setTextMenu2("로그인", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both handlers open LoginActivity only when the device is online and userId
                    // is still empty. For a logged-in user a tap does nothing online and shows the
                    // network toast offline.
                    if (BaseActionBarActivity.isNetworkAvailable(getApplicationContext())) {
                        if (userId.equals("")) {
                            Intent intent = new Intent(getApp(), LoginActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "네트워크 연결이 필요합니다.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            setTextMenu2(getApp().getPreference("MyName"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaseActionBarActivity.isNetworkAvailable(getApplicationContext())) {
                        if (userId.equals("")) {
                            Intent intent = new Intent(getApp(), LoginActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "네트워크 연결이 필요합니다.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Reads the row with this id through the shared helper. If several rows matched, the last one
     * read would win; if none match, currentVerse keeps its previous value.
     */
    private void loadVerseById(String seqId) {
        try {
            GospelDatabaseHelper database = GospelDatabaseHelper.getInstance(this, "goodnews.db");

            Cursor cursor = null;
            String sql = "";
            SQLiteDatabase db = database.getReadableDatabase();
            sql = "Select id,bbl_chptTtl,bbl_chptNum, bbl_verses,bbl_content,bbl_code,sunseo,gubun From bible Where  id = ? ";
            Log.d("biblestrSQL", sql);
            // The id is passed as a bound argument rather than spliced into the SQL text.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(seqId)});


            while (cursor.moveToNext()) {
                int _id = cursor.getInt(cursor.getColumnIndex("id"));
                String bbl_chptTtl = cursor.getString(cursor.getColumnIndex("bbl_chptTtl"));
                int bbl_chptNum = cursor.getInt(cursor.getColumnIndex("bbl_chptNum"));
                String bbl_verses = cursor.getString(cursor.getColumnIndex("bbl_verses"));

                String bbl_content = cursor.getString(cursor.getColumnIndex("bbl_content"));
                int bbl_code = cursor.getInt(cursor.getColumnIndex("bbl_code"));
                int sunseo = cursor.getInt(cursor.getColumnIndex("sunseo"));
                int gubun = cursor.getInt(cursor.getColumnIndex("gubun"));

                // The constructor order differs from the SELECT order: gubun comes before bbl_code
                // and sunseo, followed by an empty string and 0.
                currentVerse = new BibleVerse(_id, bbl_chptTtl, bbl_chptNum, bbl_verses, bbl_content, gubun, bbl_code, sunseo, "", 0);
            }
            cursor.close();
            database.close();
            db.close();
        } catch (Exception e) {
            // Any failure here, such as a missing table or column, is only printed, and
            // currentVerse stays as it was.
            e.printStackTrace();
        }

    }

    /**
     * Writes to read_jangjeol and read_content, the same views setupButtons stores as titleView
     * and contentView so the bookmark code can recolour them.
     */
    private void updateTitle() {
        if (currentVerse != null) {
            titleText = findViewById(R.id.read_jangjeol);
            contentText = findViewById(R.id.read_content);
            titleText.setText(currentVerse.getTitle());
            contentText.setText(currentVerse.getContent());
        }
    }

    /**
     * One request asks the server three things about currentVerse and this user: the bookmark
     * status, the sharing entries for the second tab, and whether recorded audio exists.
     */
    private void loadBookmarkState() {
        String url = "https://catholicapi.zaltanix.or.kr/app/bible/bookmark.asp";
        // Cleared before the network check, so while offline or waiting the sound button shows the
        // toast instead of playing an address left from another verse.
        hasSoriAudio = false;
        if (!BaseActionBarActivity.isNetworkAvailable(getApp())) return;

        if (userId.equals(""))
            userId = "";
        // Captured in a final local because getParams runs later, when the request body is built.
        final String bibleId = String.valueOf(currentVerse.getId());
        RequestQueue requestQueue = getApp().getRequestQueue();

        // The method is POST, so the map from getParams below is sent as a UTF-8 form
        // body.
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // getString throws on a missing key, and the outer catch then ends
                            // processing. Fields handled after that key keep their old values, and
                            // the list is not notified.
                            JSONObject jsonResponse = new JSONObject(response);
                            String bookmarkStatus = jsonResponse.getString("bookmark");
                            Log.d(TAG + "isBookmark", response);
                            // Only the exact string "Y" counts as bookmarked. Any other value
                            // clears the flag and paints both text views black.
                            if (bookmarkStatus.equals("Y")) {
                                hasBookmark = true;
                                bookmarkDate = jsonResponse.getString("bookmarkdate");
                                Log.d(TAG + "isBookmark", String.valueOf(hasBookmark));
                                bookmarkImage.setImageResource(R.drawable.bible_bookmark_on);
                                contentView.setTextColor(getResources().getColor(R.color.bookmark));
                                titleView.setTextColor(getResources().getColor(R.color.bookmark));
                            } else {
                                hasBookmark = false;
                                bookmarkImage.setImageResource(R.drawable.bible_bookmark);
                                contentView.setTextColor(getResources().getColor(R.color.black));
                                titleView.setTextColor(getResources().getColor(R.color.black));
                            }

                            //qq 'with data 처리'
                            if (jsonResponse.getString("with").equals("Y")) {
                                hasWithData = true;
                                // The list is cleared and refilled in place, so adapter keeps
                                // pointing at the same items.
                                adapterData.items.clear();
                                JSONArray withDataArray = jsonResponse.getJSONArray("withdata");
                                int cntCommunity = withDataArray.length();
                                for (int i = 0; i < cntCommunity; i++) {
                                    // A bad entry is skipped by this inner catch without dropping
                                    // the others. For example, if the second of three fails, two
                                    // items remain.
                                    try {
                                        JSONObject dic = withDataArray.getJSONObject(i);
                                        WithGospelItem item = new WithGospelItem(dic);
                                        adapterData.items.add(item);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                hasWithData = false;
                                adapterData.items.clear();
                            }

                            //qq 'sori data 처리'
                            soriMessage = jsonResponse.getString("sori");
                            // When audio is missing, soriUrl is blanked so a later press cannot
                            // play the previous verse's address.
                            if (soriMessage.equals("Y")) {
                                hasSoriAudio = true;
                                soriUrl = jsonResponse.getString("soriURL");
                                Log.d(TAG + "soriURL", String.valueOf(soriUrl));
                            } else {
                                hasSoriAudio = false;
                                soriUrl = "";
                            }

                            // Called once after all items are in place, so the list redraws once
                            // per reply.
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG + "response", e.toString());
                        }
                    }
                },

                //qq 'network error 처리'
                new Response.ErrorListener() {
                    // On a failed request nothing changes. hasSoriAudio stays false from the start
                    // of this method, and the bookmark state stays as the previous reply left it.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //nothing to do
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("bibleid", bibleId); //파라미터 이름과 값
                params.put("uid", userId); //파라미터 이름과 값
                params.put("app", "goodnews"); //파라미터 이름과 값
                Log.d("soriURL", String.valueOf(params));
                return params;
            }

            @Override
            protected String getParamsEncoding() {
                return "utf-8";
            }
        };

        // The first attempt may wait 50 seconds before timing out, and one retry follows. Volley
        // grows the retry's timeout by the 1.0 backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                50000,              //time in millisecond
                1,
                1.0F
        ));
        //qq 'request 최종실행'
        requestQueue.add(request);
    }

    /**
     * Fills the first tab with rows that share currentVerse's chapter number, verses string and
     * gubun, across the book codes from getCodeList(). The rows are ordered by groupbible.
     */
    private void loadRelatedVerses() {
        listView = findViewById(R.id.read_other_bible);
        if (listItems == null) listItems = new ArrayList();
        else listItems.clear();

        GospelDatabaseHelper database = new GospelDatabaseHelper(this, "goodnews.db");
        Cursor cursor = null;
        String sql = "";
        SQLiteDatabase db = database.getReadableDatabase();

        // Values are spliced into the SQL text. getVerses() goes inside single quotes, and
        // getCodeList() must already be a comma-separated list that is valid inside IN (...).
        sql = " select  id,groupbible, bbl_chptTtl,bbl_chptNum, bbl_verses,bbl_content,bbl_code,gubun " +
                " From bible" +
                " where  bbl_code in (" + currentVerse.getCodeList() + ") " +
                " AND bbl_chptNum = " + String.valueOf(currentVerse.getChapter()) +
                " AND bbl_verses = '" + currentVerse.getVerses() + "' " +
                " AND gubun = " + currentVerse.getGubun() +
                " order by groupbible ";
        Log.d("성경SQL", sql);

        cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String bookName = cursor.getString(cursor.getColumnIndex("bbl_chptTtl"));
            int chapter = cursor.getInt(cursor.getColumnIndex("bbl_chptNum"));
            String verses = cursor.getString(cursor.getColumnIndex("bbl_verses"));
            String content = cursor.getString(cursor.getColumnIndex("bbl_content"));
            int bbl_code = cursor.getInt(cursor.getColumnIndex("bbl_code"));
            int gubun = cursor.getInt(cursor.getColumnIndex("gubun"));

            HashMap item = new HashMap();
            int groupbible = cursor.getInt(cursor.getColumnIndex("groupbible"));

            // Each later line overrides the label only when its own value matches. groupbible 1,
            // 2, 3 and 11 each get their own bracketed label, and any other value gets none.
            String translationPrefix = groupbible == 1 ? "[성경]" : "";
            translationPrefix = groupbible == 2 ? "[공동번역성서]" : translationPrefix;
            translationPrefix = groupbible == 3 ? "[200주년기념 신약성서]" : translationPrefix;
            translationPrefix = groupbible == 11 ? "[NAB]" : translationPrefix;

            // Builds the row title as label, book name, chapter, a comma and the verses string.
            // For example, groupbible 11, chapter 3 and verses "16" give "[NAB]" + name + " 3,16".
            item.put("kwon", translationPrefix + bookName + " " + String.valueOf(chapter) + "," + verses);

            item.put("content", "▷" + cursor.getString(cursor.getColumnIndex("bbl_content")));
            listItems.add(item);
        }
        cursor.close();
        db.close();

        // A new adapter is built on each refresh. It maps the "kwon" and "content" keys onto the
        // row layout's two text views.
        listAdapter = new SimpleAdapter(
                this,
                listItems,
                R.layout.read_list_other_bible,
                new String[]{"kwon", "content"},
                new int[]{R.id.read_list_jangjeol, R.id.read_list_content}
        );

        listView.setAdapter(listAdapter);
    }


    /**
     * Creates the item holder and adapter on the first call only. Later calls, including the one
     * from onTabChanged, just look the list view up again.
     */
    private void setupWithGospelTab() {
        if (adapterData == null) {
            adapterData = new WithBibleAdapter.WithBibleItems();
        }

        // listView is shared with loadRelatedVerses, so it holds whichever list was looked up
        // last.
        listView = findViewById(R.id.read_with_gospel);

        if (adapter == null) {
            adapter = new WithBibleAdapter(getApp(), adapterData);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Builds two tabs: "tab1" hosts read_other_bible and "tab2" hosts read_with_gospel.
     * onTabChanged compares against these tag strings.
     */
    private void setupTabs() {
        if (bookmarkImage == null)
            bookmarkImage = findViewById(R.id.bible_bookmark_image);

        tabHost = findViewById(R.id.host);
        tabHost.setup();

        Resources ressources = getResources();

        TabHost.TabSpec spec = tabHost.newTabSpec("tab1");
        spec.setIndicator("관련성경", ressources.getDrawable(R.drawable.bible_tab1));
        spec.setContent(R.id.read_other_bible);

        tabHost.addTab(spec);

        spec = tabHost.newTabSpec("tab2");
        spec.setIndicator("말씀나누기", ressources.getDrawable(R.drawable.bible_tab2));
        spec.setContent(R.id.read_with_gospel);
        tabHost.addTab(spec);

        TabWidget tabWidget = findViewById(android.R.id.tabs);
        int tabCount = 2;
        for (int i = 0; i < tabCount; i++) {
            tabWidget.getChildTabViewAt(i);
        }

        // Registered after both tabs have been added.
        tabHost.setOnTabChangedListener(this);

    }

    /**
     * delta -1 steps back, and any other value steps forward. The chosen row replaces currentVerse
     * and is saved as the last book, chapter and verse id.
     */
    private void loadAdjacentVerse(int delta) {
        int currentBookCode = currentVerse.getBookCode();
        int currentChapter = currentVerse.getChapter();
        int currentSunseo = currentVerse.getSunseo();

        GospelDatabaseHelper database = new GospelDatabaseHelper(this, "goodnews.db");
        Cursor cursor = null;
        String sql = "";
        SQLiteDatabase db = database.getReadableDatabase();
        // Going back from chapter 3, sunseo 5 queries sunseo 4 of the same chapter. From chapter
        // 3, sunseo 1 it queries chapter 2 with no sunseo filter, so the descending order returns
        // that chapter's highest sunseo.
        if (delta == -1) {
            int previousSunseo;
            if (currentSunseo != 1) {
                previousSunseo = currentSunseo - 1;
            } else {
                // chapter 0 and sunseo 0 leave the filter out, so the descending order picks the last verse
                if (currentChapter == 1) {
                    // For example, book 12, chapter 1, sunseo 1 queries book 11 with neither
                    // filter, which yields the last row of its highest chapter.
                    currentBookCode--;
                    currentChapter = 0;
                } else {
                    currentChapter--;
                }
                previousSunseo = 0;
            }
            sql = " select  id,bbl_chptTtl,bbl_chptNum, bbl_verses,bbl_content,bbl_code,sunseo,gubun " +
                    "From bible " +
                    "where  bbl_code = " + String.valueOf(currentBookCode);
            if (currentChapter != 0)
                sql += " AND bbl_chptNum = " + String.valueOf(currentChapter);
            if (previousSunseo != 0)
                sql += " AND sunseo = " + String.valueOf(previousSunseo);
            // With both filters set the query matches at most one row. Otherwise the descending
            // order and Limit 1 keep the highest remaining row.
            sql += " order by bbl_code desc, bbl_chptNum desc, sunseo desc ";
            sql += " Limit 1 ";
            Log.d("bibleSQL", sql);
            cursor = db.rawQuery(sql, null);
        } else {
            // Going forward tries up to four queries, each only when the previous one found
            // nothing. They are: the next sunseo in this chapter, the first row of the next
            // chapter, the first row of chapter 1 in the next book code, and finally book 1
            // chapter 1.
            sql = " select  id,bbl_chptTtl,bbl_chptNum, bbl_verses,bbl_content,bbl_code,sunseo,gubun " +
                    "From bible " +
                    "where  bbl_code = " + String.valueOf(currentBookCode);
            sql += " AND bbl_chptNum = " + String.valueOf(currentChapter);
            sql += " AND sunseo = " + String.valueOf(currentSunseo + 1);
            sql += " order by  bbl_code , bbl_chptNum , sunseo  ";
            sql += " Limit 1 ";
            cursor = db.rawQuery(sql, null);

            // For example, from book 5, chapter 2, sunseo 30 as the last verse, sunseo 31 is
            // empty, so this query returns the lowest sunseo of chapter 3.
            if (cursor.getCount() == 0) {
                sql = " select  id,bbl_chptTtl,bbl_chptNum, bbl_verses,bbl_content,bbl_code,sunseo,gubun " +
                        "From bible " +
                        "where  bbl_code = " + String.valueOf(currentBookCode);
                sql += " AND bbl_chptNum = " + String.valueOf(currentChapter + 1);
                sql += " order by  bbl_code , bbl_chptNum , sunseo  ";
                sql += " Limit 1 ";
                cursor = db.rawQuery(sql, null);
            }
            // Reached at the end of a book. If the next code has no chapter 1 rows either, the
            // last query starts again at book 1.
            if (cursor.getCount() == 0) {
                sql = " select  id,bbl_chptTtl,bbl_chptNum, bbl_verses,bbl_content,bbl_code,sunseo,gubun " +
                        "From bible " +
                        "where  bbl_code = " + String.valueOf(currentBookCode + 1);
                sql += " AND bbl_chptNum = 1 ";
                sql += " order by  bbl_code , bbl_chptNum , sunseo  ";
                sql += " Limit 1 ";
                cursor = db.rawQuery(sql, null);
            }
            if (cursor.getCount() == 0) {
                sql = " select  id,bbl_chptTtl,bbl_chptNum, bbl_verses,bbl_content,bbl_code,sunseo,gubun " +
                        "From bible " +
                        "where ";
                sql += " bbl_code = 1 AND bbl_chptNum = 1 ";
                sql += " order by  bbl_code , bbl_chptNum , sunseo  ";
                sql += " Limit 1 ";
                cursor = db.rawQuery(sql, null);
            }
        }

        // Only a found row replaces currentVerse and updates the saved position. Otherwise a toast
        // appears and the old verse stays, so refreshContent redraws it unchanged.
        if (cursor.getCount() > 0) {
            currentVerse = null;
            while (cursor.moveToNext()) {
                int _id = cursor.getInt(cursor.getColumnIndex("id"));
                String bbl_chptTtl = cursor.getString(cursor.getColumnIndex("bbl_chptTtl"));
                int bbl_chptNum = cursor.getInt(cursor.getColumnIndex("bbl_chptNum"));
                String bbl_verses = cursor.getString(cursor.getColumnIndex("bbl_verses"));

                String bbl_content = cursor.getString(cursor.getColumnIndex("bbl_content"));
                int bbl_code = cursor.getInt(cursor.getColumnIndex("bbl_code"));
                int sunseo = cursor.getInt(cursor.getColumnIndex("sunseo"));
                int gubun = cursor.getInt(cursor.getColumnIndex("gubun"));

                currentVerse = new BibleVerse(_id, bbl_chptTtl, bbl_chptNum, bbl_verses, bbl_content, gubun, bbl_code, sunseo, "", 0);
                getApp().saveBibleCodeAndChapter(bbl_code, bbl_chptNum);
                getApp().putPreference("MyBIBLEID", String.valueOf(_id));
            }
        } else {
            Toast.makeText(this, " 결과가 없습니다.", Toast.LENGTH_SHORT).show();
        }
        cursor.close();
        db.close();
    }

    @Override
    public void onTabChanged(String tabId) {
        // The first tab needs nothing extra. The second needs a login: without one it toasts and
        // returns before currentTabIndex is updated, so the previous index is kept.
        if (tabId.equals("tab1")) {

        } else if (tabId.equals("tab2")) {
            if (userId.equals("")) {
                Toast.makeText(this, "굿뉴스 로그인이 필요합니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            setupWithGospelTab();
        }
        currentTabIndex = tabHost.getCurrentTab();
    }


    /**
     * The last tab index that onTabChanged accepted. The share handler restores it, and it starts
     * at 0, the related-verses tab.
     */
    int currentTabIndex = 0;

    /**
     * doBookmark 1 adds a bookmark and 0 removes it; the value is sent as the "action" form field.
     * Network and login are checked first, and no request is sent if either fails.
     */
    private void toggleBookmark(int doBookmark) {
        if (!BaseActionBarActivity.isNetworkAvailable(getApp())) {
            Toast.makeText(this, "네트워크 연결이 필요합니다. ", Toast.LENGTH_SHORT).show();
            return;
        }

        if (userId.equals("")) {
            Toast.makeText(this, "굿뉴스 로그인이 필요합니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        final String bibleId = String.valueOf(currentVerse.getId());

        final String action = String.valueOf(doBookmark);

        RequestQueue requestQueue = getApp().getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.POST, "https://catholicapi.zaltanix.or.kr/app/bible/bookmarkadd.asp",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            String result = jsonResponse.getString("result");
                            Log.d(TAG + "isBookmark", response);
                            // The icon, text colours and hasBookmark follow doBookmark only when
                            // the result is "success". Any other result, or a parse error, leaves
                            // them as they were.
                            if (result.equals("success")) {
                                if (doBookmark == 1) {
                                    bookmarkImage.setImageResource(R.drawable.bible_bookmark_on);
                                    contentView.setTextColor(getResources().getColor(R.color.bookmark));
                                    titleView.setTextColor(getResources().getColor(R.color.bookmark));
                                    hasBookmark = true;
                                } else {
                                    bookmarkImage.setImageResource(R.drawable.bible_bookmark);
                                    contentView.setTextColor(getResources().getColor(R.color.black));
                                    titleView.setTextColor(getResources().getColor(R.color.black));
                                    hasBookmark = false;
                                }


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG + "response", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //nothing to do
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("bibleid", bibleId); //파라미터 이름과 값
                params.put("uid", userId); //파라미터 이름과 값
                params.put("action", action); //파라미터 이름과 값
                params.put("app", "goodnews");
                Log.d("isBookmark", String.valueOf(params));
                return params;
            }

            @Override
            protected String getParamsEncoding() {
                return "utf-8";
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(
                50000,              //time in millisecond
                1,
                1.0F
        ));

        requestQueue.add(request);
    }

    DialogInterface.OnClickListener scoreDialogListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    long nowTimeMillis = System.currentTimeMillis();
                    String strDate = scoreText.getText().toString();
                }
            };

    /**
     * Edits scoreText as a whole number from 0 to 100, one key at a time. The add, delete and
     * digit keys are told apart by comparing the clicked view.
     */
    View.OnClickListener keypadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String btnString = "";
            String inputString = "";

            // The add key only shows an alert titled "ADD Score" with a single Cancel button.
            if (v == addButton) {

                inputString = scoreText.getText().toString();
                AlertDialog.Builder dlg = new AlertDialog.Builder(
                        BibleJeolActivity.this);
                dlg.setIcon(android.R.drawable.ic_dialog_alert);
                dlg.setTitle("ADD Score");
                dlg.setNegativeButton("Cancel", null);
                dlg.create().show();

            } else {
                if (v == deleteButton) {
                    inputString = scoreText.getText().toString();
                    int inputLength = inputString.length();
                    // Delete drops the last character, and a single character becomes "0". For
                    // example, "45" becomes "4" and "7" becomes "0".
                    if (inputLength == 1)
                        btnString = "0";
                    else
                        btnString = inputString.substring(0, inputLength - 1);
                } else {
                    btnString = ((Button) v).getText().toString();
                    inputString = scoreText.getText().toString();

                    // A digit replaces a lone "0" and is otherwise appended. The result is
                    // rejected above 100: "10" then "0" gives 100, while "10" then "1" would be
                    // 101 and leaves the text unchanged.
                    if (!inputString.equals("0")) {
                        btnString = inputString + btnString;

                        int inputScore = Integer.parseInt(btnString);
                        if (inputScore > 100)
                            return;
                    }
                }
                scoreText.setText(btnString);
            }
        }
    };


    /**
     * Distances are compared in pixels and velocity in pixels per second, using the raw
     * MotionEvent coordinates.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        int minSwipeDistance = 150;
        int maxVerticalOffset = 100;
        int minSwipeVelocity = 75;

        int offset = 0;

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.i("TAG", "onSingleTapConfirmed: ");
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.i("TAG", "onLongPress: ");

        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.i("TAG", "onDoubleTap: ");
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.i("TAG", "onScroll: ");

            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Log.d("TAG", "onDown: ");
            return true;
        }

        @Override
        public boolean onFling(MotionEvent start, MotionEvent finish, float XvelocityPerSecond, float YvelocityPerSecond) {
            Log.d("TAG", "onFling: ");

            // More than 100 pixels of vertical travel counts as a vertical gesture, so the method
            // returns false without moving.
            if (Math.abs(start.getY() - finish.getY()) > maxVerticalOffset)
                return false;

            // For example, x going from 600 to 400 with 30 pixels of vertical drift and velocity
            // -1200 gives 200 > 150 and 1200 > 75, so moveToNext runs. The same fling from 400 to
            // 600 calls moveToPrevious.
            if ((start.getX() - finish.getX()) > minSwipeDistance &&
                    Math.abs(XvelocityPerSecond) > minSwipeVelocity) {
                // Right to left
                moveToNext();
            } else if ((finish.getX() - start.getX()) > minSwipeDistance &&
                    Math.abs(XvelocityPerSecond) > minSwipeVelocity) {
                // Left to right
                moveToPrevious();
            }
            // Shorter or slower flings do nothing, yet they still report the event as handled.
            return true;
        }

    }


    /**
     * Called from the sound button after soundPlaying is set to true, and it plays soriUrl. The
     * one player is reused across verses.
     */
    public void playSoriAudio() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // reset returns an existing player to the idle state, which is the only state in which
            // setDataSource is allowed.
            mediaPlayer.reset();
        }

        if (userId.equals(""))
            userId = "";

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        Log.d("soriURL", soriUrl);
        try {
            // If setDataSource throws, a toast is shown and the player stays idle. prepareAsync
            // then throws IllegalStateException, and the catch below puts the icon and flag back
            // to stopped.
            mediaPlayer.setDataSource(soriUrl);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
            Toast.makeText(getApplicationContext(), "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // prepareAsync returns at once, so the main thread does not wait while the remote
            // source buffers. The player starts once it is ready, unless the sound button was
            // pressed again meanwhile.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (soundPlaying) {
                        mp.start();
                    }
                }
            });
            // A verse played to its end puts the icon and flag back to stopped, so the next press
            // plays it again.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    soundImage.setImageResource(R.drawable.bible_sound);
                    soundPlaying = false;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            // Reached when the player is not in a state that allows preparing. The icon and
            // soundPlaying are reset so the next press starts over.
            Toast.makeText(getApplicationContext(), "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
            soundImage.setImageResource(R.drawable.bible_sound);
            soundPlaying = false;
        }
    }
}
