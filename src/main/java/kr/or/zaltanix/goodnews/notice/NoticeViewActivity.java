/*
 * Shows one prayer notice in a WebView and plays its song. onCreate cuts the "seq" extra to four
 * characters. It uses isInEasterSeason to decide whether today lies between Easter and Pentecost
 * of the current year, and that choice selects the notice and prayer row and the song's raw
 * resource. The row's title and content fill an HTML template from the assets. A seek bar shows
 * and sets the music stream volume, kept in step by a settings observer, and a check box starts
 * and pauses the MediaPlayer. One second after creation the box is checked so playback starts, a
 * minute after the song ends the screen finishes, and onDestroy cancels the pending start,
 * unregisters the observer and releases the player.
 */
package kr.or.zaltanix.goodnews.notice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.database.GospelDatabaseHelper;
import kr.or.zaltanix.goodnews.BaseActionBarActivity;
import kr.or.zaltanix.goodnews.R;

public class NoticeViewActivity extends BaseActionBarActivity {

    public static final String LOG_TAG = "NoticeViewActivity";
    /**
     * Compares today's midnight with the Easter date's midnight and with the midnight of the day
     * after Pentecost, both read for the current year from the easter table, so Pentecost itself
     * still counts. If the lookup throws, the exception is only printed, both bounds come back as
     * getMillisAfterDays's parse-failure value 0, and today >= 0 && today < 0 makes the result
     * false.
     */
    private boolean isInEasterSeason(){

        /** 오늘 날짜 **/
        long today=System.currentTimeMillis();
        // Formatting today here and parsing it back in getMillisAfterDays drops the time of day,
        // so the comparison is by calendar date only.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String strTodayDate = sdf.format(new Date(today));
        String easterDayString="";
        String pentecostDayString="";

        /** 현재년도 **/
        // 현재 날짜를 알려주는 클래스
        Date date = new Date(System.currentTimeMillis());
        // 현재 년도를 알려줌


        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        String strCurYear = yearFormat.format(date);

        try {
            GospelDatabaseHelper dbHelper = new GospelDatabaseHelper(this, "goodnews.db");
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // The year is concatenated into the SQL and only the first matching row is read.
            String tsql=" select * from easter where yearNum = " + strCurYear;
            Log.d("GoodnewsApplication", tsql);

            Cursor cursor = db.rawQuery(tsql, null);
            cursor.moveToFirst();
            easterDayString= cursor.getString(cursor.getColumnIndex("easter"));
            pentecostDayString= cursor.getString(cursor.getColumnIndex("pentecost"));

            cursor.close();
            db.close();
            dbHelper.close();
        } catch(Exception e) {
            e.printStackTrace();
        }

        //오늘
        long lTodayDate=getMillisAfterDays(strTodayDate,0);

        //부활
        long lEasterStartDate=getMillisAfterDays(easterDayString,0);
        //성령강림
        long lEasterEndDate=getMillisAfterDays(pentecostDayString,1);

        //부활 ~ 성령강림
        return (lTodayDate >= lEasterStartDate) && (lTodayDate < lEasterEndDate);
    }
    /**
     * Parses a yyyy-MM-dd string as local midnight in the default time zone and adds the given
     * days; Calendar.add carries over month and year ends, so the last day of a year plus 1 is the
     * first day of the next. Returns 0 when the string cannot be parsed.
     */
    private long getMillisAfterDays(String date, int days) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar c = null;
        long millis = 0;
        try {
            c = Calendar.getInstance();
            c.setTime(dateFormat.parse(date));
            c.add(Calendar.DAY_OF_YEAR, days);
            millis = c.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return millis;
    }

    private String title;
    private String url;
    /**
     * After onCreate it holds at most four characters and is concatenated directly into the notice
     * query.
     */
    private String seq;
    private String category;
    private CheckBox audioButton;
    /**
     * Null when the song name matches no raw resource; each use in this class checks for null
     * first.
     */
    private MediaPlayer player;
    /**
     * Carries the delayed auto-check posted in onCreate, so onDestroy can remove it before the
     * player is released.
     */
    protected Handler handler;
    public boolean ready = false;
    private View loadingBar;
    /**
     * Set on each check change; in this class it is read only for a log line.
     */
    private boolean paused = false;
    private WebView webView;
    /**
     * Holds the most recent window opened by page script; each new window replaces the reference.
     */
    private WebView popupWebView;
    private SeekBar audioSeekBar;
    private AudioManager audioManager;
    /**
     * Registered in onCreate and unregistered in onDestroy; keeps the seek bar in step with the
     * music volume.
     */
    private ContentObserver volumeObserver;

    /**
     * Must run after setContentView because it looks up R.id.webview. Enabling multiple windows
     * together with script-opened windows sends window.open to PopupChromeClient.onCreateWindow
     * instead of loading in the same view.
     */
    public void initWebView() {
        webView = findViewById(R.id.webview);
        WebSettings webSet = webView.getSettings();
        webSet.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSet.setJavaScriptEnabled(true);
        webSet.setUseWideViewPort(true);
        webSet.setSupportMultipleWindows(true);
        webSet.setJavaScriptCanOpenWindowsAutomatically(true);
        webSet.setSupportZoom(true);
        webSet.setBuiltInZoomControls(true);

        webSet.setDisplayZoomControls(false);
        webSet.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new PopupChromeClient());
        webView.setWebViewClient(new PageViewClient());
    }

    /**
     * onCreateWindow builds a fresh full-screen WebView over the content, with the same clients so
     * nested popups behave the same way. It hands the new view back through the WebViewTransport
     * in resultMsg, sendToTarget completes the handoff, and returning true tells WebView that a
     * window was created.
     */
    private class PopupChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            Log.d("test", "test");
            popupWebView = new WebView(NoticeViewActivity.this);
            popupWebView.setVisibility(View.VISIBLE);
            WebSettings webSet = popupWebView.getSettings();
            webSet.setJavaScriptEnabled(true);
            webSet.setSupportZoom(true);
            webSet.setBuiltInZoomControls(true);
            webSet.setDisplayZoomControls(false);
            popupWebView.setWebChromeClient(new PopupChromeClient());
            popupWebView.setWebViewClient(new PageViewClient());

            FrameLayout.LayoutParams lpa = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lpa.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            popupWebView.setLayoutParams(lpa);
            addContentView(popupWebView, popupWebView.getLayoutParams());
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning false leaves the alert to WebView's default handling.
            return false;
        }

        @Override
        public void onCloseWindow(WebView window) {
            Log.d("test", "test");
            super.onCloseWindow(window);
            Log.d("TEST", "Window trying to close");
        }
    }

    private class PageViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("URL ========> ", url);
            // Returning false makes the WebView load every link itself instead of passing it to
            // another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (url.indexOf("facebook.com") > -1) {
            }
            if (url.indexOf("twitter.com") > -1) {
            }
            if (url.indexOf("pinterest.com") > -1) {
            }
            if (url.indexOf("google.com") > -1) {
            }
        }
    };

    /**
     * Writes one string into the application's "PrefFile" preferences; commit writes synchronously
     * on the calling thread, here the main thread.
     */
    public void savePref(String key,String value){
        SharedPreferences.Editor pref =  getApp().getSharedPreferences("PrefFile", Context.MODE_PRIVATE).edit();
        pref.putString(key,value);
        pref.commit();
    }


    public NoticeViewActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AlarmReceiver sends only seq, so title, url and gubun may be null; of these four extras
        // only seq is used below.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        seq = getIntent().getStringExtra("seq");
        category = getIntent().getStringExtra("gubun");

        // Five or more characters are cut to the first four, so the alarm's "10031" becomes
        // "1003".
        String s= String.valueOf(seq);
        Log.d("GoodnewsApplication"+ LOG_TAG, String.valueOf(seq));
        if (s.length() >4 ){
            seq= s.substring(0,4);
        }
        boolean isEaster = isInEasterSeason();
        Log.d("isEaster", seq);
        Log.d("isEaster", String.valueOf(getApp().getEasterPeriod()));
        Log.d("isEaster", String.valueOf(isEaster));
        if (s.length() >4 ){
            seq= s.substring(0,4);
        }

        // Created before the check box's delayed start is posted on it.
        handler = new Handler();
        // The layout must be set before initWebView and the findViewById calls below.
        setContentView(R.layout.activity_notice_view);
        getIntent();

        initWebView();

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // finish runs first, then the app's launch intent is started in a new task. If no
                // launch intent exists, the exception is caught and no main screen opens.
                try{
                    finish();
                    PackageManager packageManager = getPackageManager();
                    Intent mainIntent = packageManager.getLaunchIntentForPackage("kr.or.zaltanix.goodnews");
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (player != null) player.stop();
                    startActivity(mainIntent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });

        // Empty, not null, when no notice row matches: the page template takes them as they are.
        String title = "";
        String content = "";
        String audio = null;
        String deadline = null;

        try {
            GospelDatabaseHelper dbHelper = new GospelDatabaseHelper(getApp(), "goodnews.db");
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String tsql;
            // Outside the Easter season, and always for seq 1002 and 1005, the notice joins the
            // prayer row whose id equals notice.idx. During the season the other notices take the
            // row one id higher, so idx 7 reads prayer 8. The song column is SQLite's
            // concatenation of song and soundfm, which is NULL if either part is NULL.
            if(!isEaster  || seq.equals("1002")||seq.equals("1005")){

                 tsql = " select id,notice.title,content,song || soundfm as song,deadline from notice INNER JOIN prayer ON notice.idx= prayer.id where seq = " + seq;
            }else{
                 tsql = " select id,notice.title,content,song || soundfm as song,deadline from notice INNER JOIN prayer ON notice.idx +1= prayer.id where seq = " + seq;

            }
            Log.d("isEaster", String.valueOf(tsql));
            Log.d("GoodnewsApplication", tsql);

            Cursor cursor = db.rawQuery(tsql, null);
            // With no matching row, moveToFirst returns false and getInt throws. The catch then
            // leaves title and content empty and audio null.
            cursor.moveToFirst();

            int id = cursor.getInt(0);
            title= cursor.getString(1);

            content= cursor.getString(2);
            audio= cursor.getString(3);
            deadline= cursor.getString(4);
            cursor.close();
            db.close();
            dbHelper.close();
            // Same condition as the query choice: those notices append the digit 2 to the resource
            // name, so a name X becomes X2.
            if(isEaster  && !seq.equals("1002")&& !seq.equals("1005")){

                audio += 2;
            }

        } catch(Exception e) {
            e.printStackTrace();
        }


        // page_big_font.html replaces page2.html when the app's font size setting is above 0.
        String filePath = "page2.html";
        //글자크기에 따라 html파일 등록선정
        if(getApp().getFontSize()> 0){
            filePath = "page_big_font.html";
        }

        try {
            //  Html파일을 읽어들인다.
            InputStream is = getApp().getAssets().open(filePath);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            //  사입 데이터를 치환한다.
            String html = new String(buffer);
            // Placeholders are replaced literally. /AUDIO/ is emptied because the song plays
            // through the MediaPlayer rather than the page.
            html =  html.replace("/title/"  , title);
            html =  html.replace("/content/", content);
            html =  html.replace("/AUDIO/"  , "");

            //  화면에 html표시
            html += "<br><br><br><br><br><br><br><br><br>";
            // The asset base URL lets relative references in the template resolve from the assets
            // folder. The appended line breaks leave blank space below the text.
            webView.loadDataWithBaseURL("file:///android_asset/"+filePath, html, "text/html", "utf-8", null);

        } catch (IOException e) {
            e.printStackTrace();
        }
        Resources res = getResources();
        Log.d("GoodnewsApplicationSONG", String.valueOf(audio));
        // getIdentifier returns 0 when no raw resource has this name; then there is no player.
        int audioResId = audio == null ? 0 : res.getIdentifier(audio, "raw", getPackageName());

        Log.d("GoodnewsApplicationID", String.valueOf(audioResId));
        player = audioResId == 0 ? null : MediaPlayer.create(this, audioResId);

        loadingBar = findViewById(R.id.loadingbar);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioSeekBar = findViewById(R.id.audio_seek);
        // The range runs from 0 to the stream's maximum, so each progress value is one volume
        // step.
        audioSeekBar.setMax(audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        audioSeekBar.setProgress(audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC));

        audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Also runs when the observer sets progress; the volume is then set to the level
                // it already has. Flag 0 shows no system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        progress, 0);

            }
        });

        audioSeekBar.setClickable(true);
        // Notified of any change under Settings.System, including descendants. Each change
        // re-reads the music volume into the bar, whichever setting changed.
        volumeObserver = new ContentObserver(new Handler()) {

            @Override
            public boolean deliverSelfNotifications() {
                return super.deliverSelfNotifications();
            }

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                if (audioSeekBar != null) {
                    if (audioManager != null) {
                        audioSeekBar.setProgress(audioManager
                                .getStreamVolume(AudioManager.STREAM_MUSIC));
                    }
                }
            }
        };

        this.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, volumeObserver);

        final Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        audioButton = findViewById(R.id.audio_button);
        audioButton.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton button, boolean isChecked) {
                    // The button is disabled for one second after each change, so rapid taps
                    // cannot start and pause the player back to back.
                    button.setEnabled(false);
                    if (isChecked) {
                        Log.d("GoodnewsApplication", "isChecked");
                        // The loading bar fades in, and is made visible 500 ms later, only if it
                        // is not visible already.
                        if (loadingBar != null && loadingBar.getVisibility() != View.VISIBLE) {
                            loadingBar.startAnimation(fadeIn);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingBar.setVisibility(View.VISIBLE);
                                }
                            }, 500);
                        }
                        Log.d("GoodnewsApplication", (paused)?"pauseFlag":"else");
                        if (player != null) player.start();
                        paused = false;
                    }
                    else {
                        Log.d("GoodnewsApplication", "notisChecked");
                        if (player != null) player.pause();
                        paused = true;
                        loadingBar.setVisibility(View.INVISIBLE);
                    }
                    Handler buttonHandler = new Handler();
                    buttonHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            button.setEnabled(true);
                        }
                    }, 1000);
                }
            }
        );
        // Resets the "isbuffering..." preference to "0" each time the screen opens.
        savePref("isbuffering...","0");
        // One second after creation the box is checked, which runs the listener above and starts
        // the player. onDestroy removes this callback if the screen closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                audioButton.setChecked(true);
            }
        }, 1000);

        final Thread playThread = new Thread() {

            @Override
            public void run() {

                try {
                    Thread.sleep(3000);

                } catch (Exception e) {

                }
                super.run();
            }

        };
        playThread.start();

        // When the song ends, unchecking the box pauses the finished player and hides the loading
        // bar. The screen then finishes one minute later.
        if (player != null) player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                audioButton.setChecked(false);
                loadingBar.setVisibility(View.INVISIBLE);

                // This is a new Handler, not the field, so onDestroy's removeCallbacksAndMessages
                // does not cancel the one-minute finish.
                Handler handler = new Handler();
                //1분후 창닫힘
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(LOG_TAG, "플레이 종료 ");
                        finish();
                    }

                }, 1000 * 60);

            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The check box's delayed start must not reach the player released below.
        handler.removeCallbacksAndMessages(null);
        // Without unregistering, the observer would keep referring to this activity's seek bar
        // after the screen is gone.
        getContentResolver().unregisterContentObserver(volumeObserver);

        if (player != null) {
            // reset returns the player to its idle state before release frees its native
            // resources.
            player.reset();
            player.release();
        }
        System.gc();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

}
