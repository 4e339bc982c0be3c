/*
 * Shows one page of prayer text for a LiturgicalDay, with optional streamed audio. The activity
 * takes the item from its launching Intent, which withItem builds, and hosts a single
 * DivineContentFragment in R.id.container. In onViewCreated the fragment picks a table and an HTML
 * asset template from the item's title code, reads the row whose code equals the item's date from
 * a local SQLite file, fills the template's placeholder words with column values by plain text
 * replacement, and posts a WebView load that first scales the font sizes. It then asks a server
 * for an audio URL and wires a MediaPlayer to a check button, a seek bar and two time labels. The
 * static fields divineType, divineCode, htmlFileName and htmlContent carry page state between
 * onViewCreated, the posted load and the Volley request, and all instances share them.
 */
package kr.or.zaltanix.goodnews.divine;

import kr.or.zaltanix.goodnews.BaseActionBarActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseFragment;
import app.database.GospelDatabaseHelper;
import app.model.LiturgicalDay;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import kr.or.zaltanix.goodnews.FinishOnExitActivity;
import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.R;

import org.json.JSONObject;

/**
 * Thin host that reads the LiturgicalDay passed under the "item" extra, titles the action bar with
 * its display date and subtitle, and adds one DivineContentFragment. System back and the action
 * bar back button both clear the item and remove that fragment before the activity goes away.
 */
public class DivineContentActivity extends FinishOnExitActivity {
    /* Data fields */
    static String divineType = "";
    /**
     * Holds the item's date string. It is the code bound into every table query, and its first ten
     * characters go into the audio request. Volley reads it from this static when it builds the
     * request body, not when the request is queued.
     */
    static String divineCode = "";
    /**
     * Asset template name. Each type branch sets it before reading the asset, and the posted
     * WebView load reads it again to build the base URL.
     */
    static String htmlFileName = "";
    /**
     * Holds the page text between the query and the posted load. Each new page starts it empty.
     */
    static String htmlContent = "";
    /**
     * The item unpacked from the launching Intent. Both exit paths set it to null.
     */
    private LiturgicalDay divineItem;
    /**
     * Set only when this activity created the fragment itself. After a restore it is null, as
     * onCreate notes.
     */
    private DivineContentActivity.DivineContentFragment contentFragment;

    /* ==================================================================================== */
    /* Override */
    /* ==================================================================================== */

    /* 액티비티가 백 버튼 누름에 의해 종료될때 호출된다 */
    @Override
    public void onBackPressed() {
        /* 본문 가져온걸 해제 */
        divineItem = null;

        /* 프래그먼트 삭제하자 */
        if (contentFragment != null) {
            // The null check matters because a restored activity never assigns contentFragment,
            // and then no removal is made here.
            getSupportFragmentManager().beginTransaction().remove(contentFragment).commit();
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 본문 아이템을 가져옴 */
        divineItem = getIntent().getParcelableExtra("item");

        /* 레이아웃 로딩 */
        setContentView(R.layout.activity_container);

        /* 액션바 텍스트 설정 */
        setActionBarTitle("(" + divineItem.getDisplayDate() + ")" + divineItem.getSubtitle());

        /* 뒤로 가기 버튼 */
        setBackButtonListener(new View.OnClickListener() {
            // Does the same cleanup as onBackPressed, then calls finish() directly instead of
            // going through the back handling.
            @Override
            public void onClick(View view) {
                /* 본문 가져온걸 해제 */
                divineItem = null;

                /* 프래그먼트 삭제하자 */
                if (contentFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(contentFragment).commit();
                }
                DivineContentActivity.this.finish();
            }
        });

        /* 프래그먼트를 붙인다. */
        // A restored activity already has its fragment back, and contentFragment stays null.
        if (savedInstanceState == null) {
            // newInstance stores the item in the fragment's argument Bundle, which the fragment
            // reads back in onAttach. Arguments are kept across recreation, so a restored fragment
            // still gets its item.
            contentFragment = DivineContentFragment.newInstance(divineItem);
            // TAG labels the fragment in the manager, so a restored fragment can still be found by
            // tag even though contentFragment stays null.
            getSupportFragmentManager().beginTransaction().add(R.id.container, contentFragment, DivineContentFragment.TAG).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /* ==================================================================================== */
    /* DivineContentActivity static methods */
    /* ==================================================================================== */

    /**
     * 묵상 아이템과 함께 전달될 Intent 를 반환한다.
     * @param intent 묵상아이템을 설정할 Intent
     * @param item 설정할 본문아이템
     * @return Intent 객체
     */
    public static Intent withItem(Intent intent, LiturgicalDay item) {
        // The key "item" must match the key onCreate passes to getParcelableExtra. The same Intent
        // is returned, so the call can be written inline when building the launch Intent.
        intent.putExtra("item", item);
        return intent;
    }

    /* ==================================================================================== */
    /* Inner Class */
    /* ==================================================================================== */
    public static class DivineContentFragment extends BaseFragment implements
            MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnCompletionListener,
            MediaPlayer.OnPreparedListener {
        /* Static fields */
        static public final String TAG = "DivineContentActivity$b";

        /* Data fields */
        private LiturgicalDay item;
        /**
         * Progress view. A play check fades it in and makes it visible 500 ms later, and
         * unchecking hides it.
         */
        private View loadingBar;
        /**
         * Its check state is the play state. Checking starts or resumes playback, and unchecking
         * pauses it. onCompletion and updateTimeDisplay uncheck it to show a stop.
         */
        private CheckBox audioButton;
        /**
         * Created in onViewCreated if absent, or by the audio response if it is still null.
         * onDestroy releases it and sets it to null. This fragment is its buffering, completion
         * and prepared listener.
         */
        private MediaPlayer mediaPlayer;
        /**
         * Track length in milliseconds. The seek bar percentage, the seek step and both time
         * labels are computed from it.
         */
        private int duration;
        /**
         * Audio URL from the server. updateSoundArea resets it to "" first, so "" means no audio,
         * and onDestroy tests it before stopping the player.
         */
        private String soundUrl;
        /**
         * Shows htmlContent. onViewCreated configures it, and the posted load configures it again
         * before loading.
         */
        private WebView webView;
        private GoodnewsApplication application;

        private boolean soundReady = false;

        // 음성 재생 영역
        private LinearLayout soundArea;

        /**
         * Playback position in percent of duration, 0 to 99 once onViewCreated sets the max. Its
         * secondary progress shows the buffering percentage.
         */
        private SeekBar seekBar;
        /**
         * Elapsed-time label, written by updateTimeDisplay as minutes and two-digit seconds.
         */
        private TextView passTime;
        /**
         * Remaining-time label, written as "- " followed by minutes and two-digit seconds.
         */
        private TextView dueTime;

        //글자크기
        private void applyTextSizes() {
            // Each size is the base pixel size times the app font scale, truncated to an int.
            // Example: scale 1.2 gives 17 × 1.2 = 20.4 → "20" for tit1, 14 × 1.2 = 16.8 → "16" for
            // tit2 and hooryeom, and 16 × 1.2 = 19.2 → "19" for cont.
            String tit1FontSize = String.valueOf((int) (getApp().getFontScale() * 17.0));
            String tit2FontSize = String.valueOf((int) (getApp().getFontScale() * 14.0));
            String contFontSize = String.valueOf((int) (getApp().getFontScale() * 16.0));
            String sipyonFontSize = String.valueOf((int) (getApp().getFontScale() * 15.0));
            String hooryeomFontSize = String.valueOf((int) (getApp().getFontScale() * 14.0));

            Log.d("divinehtml", tit1FontSize+","+tit2FontSize+","+contFontSize);
            //스타일 문자열 찾아바꾸기
            htmlContent = htmlContent.replace("span.tit1{font-size:17px;}","span.tit1{font-size:"+tit1FontSize+"px;}");
            htmlContent = htmlContent.replace("span.tit2{font-size:14px;}","span.tit2{font-size:"+tit2FontSize+"px;}");
            htmlContent = htmlContent.replace("span.cont{font-size:16px;}","span.cont{font-size:"+contFontSize+"px;}");
            htmlContent = htmlContent.replace("span.sipyonTitle{font-size:15px;}","span.sipyonTitle{font-size:"+sipyonFontSize+"px;}");
            htmlContent = htmlContent.replace("span.hooryeom{font-size:14px;}","span.hooryeom{font-size:"+hooryeomFontSize+"px;}");
        }
        /**
         * 서버에서 음성 파일 주소를 받아 음성 영역을 표시한다.
         */
        private void updateSoundArea() {
            // Reset first, so a failed parse or an error reply leaves soundUrl empty instead of
            // holding the URL from a previous page.
            soundUrl = "";
            // With no network no request is sent, and the sound area is hidden at once.
            if(BaseActionBarActivity.isNetworkAvailable(getApp())) {//인터넷 사용가능한경우
                // Uses the app-wide Volley queue. Volley delivers the listeners on the main
                // thread, so they can touch soundArea and the player directly.
                RequestQueue queue = getApp().getRequestQueue();
                // 요청 정의
                StringRequest soundRequest = new StringRequest(Request.Method.POST, "https://api.liturgy.example/app/divine_office/getSoriFile.asp", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String str) {
                        // A reply that comes after the page is gone is dropped, so no player is
                        // made that nothing releases.
                        if (getView() == null) return;
                        try {
                            // The reply must be a JSON object with a string "url". Bad JSON or a
                            // missing key throws. The exception is logged, and soundUrl keeps the
                            // "" set above, which hides the area below.
                            JSONObject jsonObject = new JSONObject(str);
                            soundUrl = jsonObject.getString("url");
                            Log.d(TAG + "response", str);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG + "response", e.toString());
                        }

                        // An empty or null URL hides the sound area. Any other value keeps the
                        // area visible and makes sure a player object exists for the button to
                        // use.
                        if (soundUrl==null || soundUrl.equals("")) {
                            soundArea.setVisibility(View.GONE);
                        } else {
                            soundArea.setVisibility(View.VISIBLE);
                            if (mediaPlayer == null) {
                                // MediaPlayer 초기화.
                                mediaPlayer = new MediaPlayer();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    // A network or server error changes nothing: the area stays as it was set when
                    // the request was queued, and soundUrl stays "".
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Volley calls getParams when it builds the POST body, so divineCode and
                        // divineType are read from the statics at that moment.
                        Map<String, String> params = new HashMap<String, String>();

                        // The code parameter is the first ten characters of divineCode followed by
                        // divineType. Example: divineCode "ABCDEFGHIJKL" with type "MO" sends
                        // "ABCDEFGHIJMO". divineCode must be at least ten characters long, or
                        // substring throws StringIndexOutOfBoundsException.
                        params.put("code", divineCode.substring(0,10)+divineType);
                        Log.d("isBookmark", String.valueOf(params));
                        return params;
                    }

                    @Override
                    protected String getParamsEncoding() {
                        // Volley form-encodes the parameter map with this charset, so non-ASCII
                        // text in the code is sent as UTF-8 percent escapes.
                        return "utf-8";
                    }
                };

                // 50000 ms timeout with one retry. DefaultRetryPolicy grows the timeout by timeout
                // × multiplier before a retry, so with the default multiplier of 1 the retry waits
                // 50000 + 50000 = 100000 ms.
                soundRequest.setRetryPolicy(new DefaultRetryPolicy(
                        50000,
                        1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                /* 요청 시작 */
                queue.add(soundRequest);
                // Shown while the request is pending. The response hides it again if no URL comes
                // back.
                soundArea.setVisibility(View.VISIBLE);
            }else{
                soundArea.setVisibility(View.GONE);
            }
        }

        /**
         * 시간 표시.
         */
        private void updateTimeDisplay() {
            // getCurrentPosition counts up from 0, so dueTimeValue is the remaining time and
            // passTimeValue equals the position. Example: duration 180000 and position 65000 show
            // "1:05" passed and "- 1:55" left.
            int dueTimeValue = duration - mediaPlayer.getCurrentPosition();
            int passTimeValue = duration - dueTimeValue;
            Log.d("소리미사", " pass : "+String.valueOf(passTimeValue));
            Log.d("소리미사", " due : "+String.valueOf(dueTimeValue));
            // A negative remaining time means the position is past duration. Example: duration
            // 180000 and position 181000 give -1000. Playback is then stopped, the button
            // unchecked, the bar reset to 0, and the labels show "0:00" and the full length.
            if (dueTimeValue < 0) {
                mediaPlayer.stop();
                audioButton.setChecked(false);
                seekBar.setProgress(0);
                passTime.setText(formatTime(0));
                dueTime.setText("- " + formatTime(duration));
            }else{
                passTime.setText(formatTime(passTimeValue));
                dueTime.setText("- " + formatTime(dueTimeValue));
            }
        }

        /**
         * Asset 파일 내용을 가져옴
         *
         * @param fileName Asset 문서파일명
         * @return 문서 내용
         */
        private String readAssetText(String fileName) throws IOException {
            /* 객체 선언 */
            InputStream inputstream = getActivity().getAssets().open(fileName);
            // The buffer is sized from available() and filled by one read call. An asset that does
            // not exist makes open throw IOException, which each caller catches and logs.
            int size = inputstream.available();
            byte[] buffer = new byte[size];

            /* 내용 읽기 */
            //noinspection ResultOfMethodCallIgnored
            inputstream.read(buffer);
            inputstream.close();
            // new String(byte[]) uses the platform default charset, which on Android is UTF-8, so
            // the templates are decoded as UTF-8.
            String content = new String(buffer);

            return content;
        }


        /**
         * Turns milliseconds into whole minutes and two-digit seconds. Days and hours are
         * subtracted first, so minutes count only what is left within the hour, and the result has
         * no hour part. Example: 65000 → 65 s → 1 minute and 5 seconds → "1:05". 9000 → "0:09".
         */
        private String formatTime(int millis) {
            int seconds = millis / 1000;

            int days = (seconds / 86400);
            seconds = seconds - (days * 86400);
            int hours = seconds / 3600;
            int minutes = (seconds - (hours * 3600)) / 60;
            seconds = seconds%60;
            String text_seconds = String.valueOf(seconds);
            // Pads single-digit seconds, so 5 becomes "05" and the label keeps a fixed m:ss shape.
            if(seconds<10) text_seconds="0"+text_seconds;
            return String.valueOf(minutes) + ":" + text_seconds;

        }

        /**
         * Puts the item in the argument Bundle under "item", the key onAttach reads back. Building
         * the fragment this way, not with the bare constructor, keeps the item through recreation.
         */
        public static DivineContentFragment newInstance(LiturgicalDay item) {
            DivineContentFragment divineContentFragment = new DivineContentFragment();
            Bundle args = new Bundle();
            args.putParcelable("item", item);
            divineContentFragment.setArguments(args);
            return divineContentFragment;
        }

        /**
         * Percent of the track played. The float cast keeps the division from truncating to 0.
         * Example: position 45000 of 180000 gives 0.25 × 100 = 25.
         */
        private void updateSeekBar() {
            int progress = (int) ((float) mediaPlayer.getCurrentPosition() / duration * 100);
            seekBar.setProgress(progress);
            // While playing, it reposts itself and the time-label update on handler every 1000 ms.
            // A pause or stop ends the chain at the next tick, and onDestroy clears any tick still
            // queued.
            if (mediaPlayer.isPlaying()) {
                Runnable notification = new Runnable() {
                    @Override
                    public void run() {
                        updateSeekBar();
                        updateTimeDisplay();
                    }
                };
                handler.postDelayed(notification, 1000);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onStop() {
            super.onStop();
            if (!(soundUrl.equals(""))) {
                mediaPlayer.isPlaying();
            }
        }

        /**
         * Builds the page, then the audio controls. The order matters: the statics are set before
         * the query, the template is filled synchronously, and only then is the WebView load
         * posted. The player and views are set up before updateSoundArea sends a request whose
         * reply uses them.
         */
        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

            // item comes from the arguments read in onAttach. It is set only when the host is a
            // AppCompatActivity, and every use below assumes it is set.
            Log.d("item.getCode()=", String.valueOf(item.getDate()));
            /* 위젯 설정 */
            webView = view.findViewById(R.id.webView);
            // JavaScript on and cache off. The posted load applies the same settings again before
            // loading.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setWebChromeClient(new WebChromeClient(){

                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    return super.onJsAlert(view,url,message,result);

                }

            });

            // Type and date come from the item and go into the statics that the branches below,
            // the audio request and the posted load read.
            divineType = item.getTitle();
            divineCode = item.getDate();
            htmlContent = "";
            Log.d("divineType=",divineType);
            try {
                /* 데이터 베이스 추출 */
                GospelDatabaseHelper dbHelper = new GospelDatabaseHelper(getContext(), "goodnews.db");
                SQLiteDatabase db = dbHelper.getReadableDatabase();

                // These are separate ifs, not else-if. The codes are distinct, so at most one
                // branch runs. An unknown code runs none and leaves htmlContent empty.
                if (divineType.equals("EV1")){
                    // EV1 fills evening.html from TBL_DIVINE_EVENING using twenty-two columns. The
                    // EV branch below does the same.
                    htmlFileName = "evening.html";
                    /* 본문 데이터 추출 */
                    String selectSql = "SELECT * FROM TBL_DIVINE_EVENING WHERE code = ? LIMIT 1";
                    Log.d("Divine-SQL", selectSql);

                    // The date is bound as a selection argument in place of the ?, not pasted into
                    // the SQL text.
                    Cursor cursor = db.rawQuery(selectSql, new String[]{divineCode});
                    // The query has LIMIT 1, so this body runs at most once. With no matching row
                    // nothing here runs, and htmlContent stays empty.
                    while (cursor.moveToNext()) {
                        // getColumnIndex returns -1 for a column that does not exist, and
                        // getString with -1 throws, so the table must have every column named
                        // here. SQL NULL values come back as Java null.
                        String intro=cursor.getString(cursor.getColumnIndex("intro"));
                        String hymn=cursor.getString(cursor.getColumnIndex("hymn"));
                        String ant1=cursor.getString(cursor.getColumnIndex("ant1"));
                        String title1=cursor.getString(cursor.getColumnIndex("title1"));
                        String psalm1=cursor.getString(cursor.getColumnIndex("psalm1"));
                        String ant2=cursor.getString(cursor.getColumnIndex("ant2"));
                        String title2=cursor.getString(cursor.getColumnIndex("title2"));
                        String psalm2=cursor.getString(cursor.getColumnIndex("psalm2"));
                        String ant3=cursor.getString(cursor.getColumnIndex("ant3"));
                        String title3=cursor.getString(cursor.getColumnIndex("title3"));
                        String psalm3=cursor.getString(cursor.getColumnIndex("psalm3"));
                        String psalmprayer=cursor.getString(cursor.getColumnIndex("psalmprayer"));
                        String title_reaing1=cursor.getString(cursor.getColumnIndex("title_reaing1"));
                        String reading1=cursor.getString(cursor.getColumnIndex("reading1"));
                        String responsory1=cursor.getString(cursor.getColumnIndex("responsory1"));
                        String antcanticle1=cursor.getString(cursor.getColumnIndex("antcanticle1"));
                        String canticle_title=cursor.getString(cursor.getColumnIndex("canticle_title"));
                        String canticle=cursor.getString(cursor.getColumnIndex("canticle"));
                        String intercessions=cursor.getString(cursor.getColumnIndex("intercessions"));
                        String loardprayer=cursor.getString(cursor.getColumnIndex("loardprayer"));
                        String concluding=cursor.getString(cursor.getColumnIndex("concluding"));
                        String dismissal=cursor.getString(cursor.getColumnIndex("dismissal"));
                        try {
                            // The template is read fresh for the row, so replacement starts from
                            // clean placeholder words. If the read throws IOException, htmlContent
                            // is not assigned and keeps its earlier value.
                            htmlContent = readAssetText(htmlFileName);

                            // html 템플릿의 변수를 치환한다.
                            htmlContent = htmlContent.replace("intro", intro);
                            // A null column value makes replace throw NullPointerException. That
                            // is not an IOException, so the outer catch takes it, and the branches
                            // after this one do not run.
                            htmlContent = htmlContent.replace("hymn", hymn);
                            htmlContent = htmlContent.replace("ant1", ant1);
                            htmlContent = htmlContent.replace("title1", title1);
                            htmlContent = htmlContent.replace("psalm1", psalm1);
                            htmlContent = htmlContent.replace("ant2", ant2);
                            htmlContent = htmlContent.replace("title2", title2);
                            htmlContent = htmlContent.replace("psalm2", psalm2);
                            htmlContent = htmlContent.replace("ant3", ant3);
                            htmlContent = htmlContent.replace("title3", title3);
                            htmlContent = htmlContent.replace("psalm3", psalm3);
                            htmlContent = htmlContent.replace("psalmprayer", psalmprayer);
                            htmlContent = htmlContent.replace("title_reaing1", title_reaing1);
                            htmlContent = htmlContent.replace("reading1", reading1);
                            htmlContent = htmlContent.replace("responsory1", responsory1);
                            htmlContent = htmlContent.replace("antcanticle1", antcanticle1);
                            htmlContent = htmlContent.replace("canticle_title", canticle_title);
                            // Runs after canticle_title and antcanticle1 are already replaced, so
                            // those two keys are not broken by it.
                            htmlContent = htmlContent.replace("canticle", canticle);
                            htmlContent = htmlContent.replace("intercessions", intercessions);
                            htmlContent = htmlContent.replace("loardprayer", loardprayer);
                            htmlContent = htmlContent.replace("concluding", concluding);
                            htmlContent = htmlContent.replace("dismissal", dismissal);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Each branch opens and closes its own cursor after the loop.
                    cursor.close();
                }
                // NI1 fills night.html from TBL_DIVINE_NIGHT. That table has no psalm3,
                // psalmprayer, intercessions or loardprayer columns but adds salveregina and
                // actuspaenitentialis.
                if (divineType.equals("NI1")){
                    htmlFileName = "night.html";
                    /* 본문 데이터 추출 */
                    String selectSql = "SELECT * FROM TBL_DIVINE_NIGHT WHERE code = ? LIMIT 1";
                    Log.d("Divine-SQL", selectSql);

                    Cursor cursor = db.rawQuery(selectSql, new String[]{divineCode});
                    while (cursor.moveToNext()) {
                        String intro=cursor.getString(cursor.getColumnIndex("intro"));
                        String hymn=cursor.getString(cursor.getColumnIndex("hymn"));
                        String ant1=cursor.getString(cursor.getColumnIndex("ant1"));
                        String title1=cursor.getString(cursor.getColumnIndex("title1"));
                        String psalm1=cursor.getString(cursor.getColumnIndex("psalm1"));
                        String ant2=cursor.getString(cursor.getColumnIndex("ant2"));
                        String title2=cursor.getString(cursor.getColumnIndex("title2"));
                        String psalm2=cursor.getString(cursor.getColumnIndex("psalm2"));

                        String title_reaing1=cursor.getString(cursor.getColumnIndex("title_reaing1"));
                        String reading1=cursor.getString(cursor.getColumnIndex("reading1"));
                        String responsory1=cursor.getString(cursor.getColumnIndex("responsory1"));
                        String antcanticle1=cursor.getString(cursor.getColumnIndex("antcanticle1"));
                        String canticle_title=cursor.getString(cursor.getColumnIndex("canticle_title"));
                        String canticle=cursor.getString(cursor.getColumnIndex("canticle"));
                        String concluding=cursor.getString(cursor.getColumnIndex("concluding"));
                        String dismissal=cursor.getString(cursor.getColumnIndex("dismissal"));
                        String salveregina=cursor.getString(cursor.getColumnIndex("salveregina"));
                        String actuspaenitentialis=cursor.getString(cursor.getColumnIndex("actuspaenitentialis"));

                        // A non-empty psalm2 is wrapped into a block that starts with <br>, has a
                        // cont span with ant2 before and after the text, and a tit2 span with
                        // title2. An empty psalm2 stays empty, so the psalm2 slot disappears.
                        // psalm2 must not be null, or length() throws.
                        if(psalm2.length()>0){
                            psalm2 = "<br><span class='cont'>후렴2: "+ant2+"</span><span class='tit2'>"+title2+"</span><span class='cont'>"+psalm2+"</span><span class='cont'>후렴2: "+ant2+"</span>";
                        }

                        try {
                            // Read fresh for the row, as in the other branches. A missing asset is
                            // caught below and leaves htmlContent unchanged.
                            htmlContent = readAssetText(htmlFileName);

                            // html 템플릿의 변수를 치환한다.
                            htmlContent = htmlContent.replace("intro", intro);
                            htmlContent = htmlContent.replace("hymn", hymn);
                            htmlContent = htmlContent.replace("ant1", ant1);
                            htmlContent = htmlContent.replace("title1", title1);
                            htmlContent = htmlContent.replace("psalm1", psalm1);
                            htmlContent = htmlContent.replace("ant2", ant2);
                            htmlContent = htmlContent.replace("title2", title2);
                            htmlContent = htmlContent.replace("psalm2", psalm2);
                            htmlContent = htmlContent.replace("title_reaing1", title_reaing1);
                            htmlContent = htmlContent.replace("reading1", reading1);
                            htmlContent = htmlContent.replace("responsory1", responsory1);
                            htmlContent = htmlContent.replace("antcanticle1", antcanticle1);
                            htmlContent = htmlContent.replace("canticle_title", canticle_title);
                            htmlContent = htmlContent.replace("canticle", canticle);
                            htmlContent = htmlContent.replace("concluding", concluding);
                            htmlContent = htmlContent.replace("dismissal", dismissal);
                            htmlContent = htmlContent.replace("salveregina", salveregina);
                            htmlContent = htmlContent.replace("actuspaenitentialis", actuspaenitentialis);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                }
                // IN fills invitatory.html from TBL_DIVINE_INVITATORY using only four columns.
                if (divineType.equals("IN")){
                    htmlFileName = "invitatory.html";
                    /* 본문 데이터 추출 */
                    String selectSql = "SELECT * FROM TBL_DIVINE_INVITATORY WHERE code = ? LIMIT 1";
                    Log.d("Divine-SQL", selectSql);
                    Cursor cursor = db.rawQuery(selectSql, new String[]{divineCode});
                    while (cursor.moveToNext()) {
                        String intro=cursor.getString(cursor.getColumnIndex("intro"));
                        String ant1=cursor.getString(cursor.getColumnIndex("ant1"));
                        String title1=cursor.getString(cursor.getColumnIndex("title1"));
                        String psalm1=cursor.getString(cursor.getColumnIndex("psalm1"));
                        // Each occurrence of this marker in psalm1 becomes a line break, a tit2
                        // label and the ant1 text, so the antiphon is written out wherever the
                        // marker stood.
                        String findStr = "(후렴을 반복한다)";
                        psalm1=psalm1.replace(findStr, "<br><font class='tit2'>(후렴)</font> "+ant1);

                        try {
                            htmlContent = readAssetText(htmlFileName);

                            // html 템플릿의 변수를 치환한다.
                            htmlContent = htmlContent.replace("intro", intro);
                            htmlContent = htmlContent.replace("ant1", ant1);
                            htmlContent = htmlContent.replace("title1", title1);
                            htmlContent = htmlContent.replace("psalm1", psalm1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                }
                // RE fills reading.html from TBL_DIVINE_READING. That table has a second reading
                // set and a tedeum section switched by a flag column.
                if (divineType.equals("RE")){
                    htmlFileName = "reading.html";
                    /* 본문 데이터 추출 */
                    String selectSql = "SELECT * FROM TBL_DIVINE_READING WHERE code = ? LIMIT 1";
                    Log.d("Divine-SQL", selectSql);

                    Cursor cursor = db.rawQuery(selectSql, new String[]{divineCode});
                    while (cursor.moveToNext()) {
                        String intro=cursor.getString(cursor.getColumnIndex("intro"));
                        String hymn=cursor.getString(cursor.getColumnIndex("hymn"));
                        String ant1=cursor.getString(cursor.getColumnIndex("ant1"));
                        String title1=cursor.getString(cursor.getColumnIndex("title1"));
                        String psalm1=cursor.getString(cursor.getColumnIndex("psalm1"));
                        String ant2=cursor.getString(cursor.getColumnIndex("ant2"));
                        String title2=cursor.getString(cursor.getColumnIndex("title2"));
                        String psalm2=cursor.getString(cursor.getColumnIndex("psalm2"));
                        String ant3=cursor.getString(cursor.getColumnIndex("ant3"));
                        String title3=cursor.getString(cursor.getColumnIndex("title3"));
                        String psalm3=cursor.getString(cursor.getColumnIndex("psalm3"));
                        String psalmprayer=cursor.getString(cursor.getColumnIndex("psalmprayer"));
                        String title_reaing1=cursor.getString(cursor.getColumnIndex("title_reaing1"));
                        String reading1=cursor.getString(cursor.getColumnIndex("reading1"));
                        String responsory1=cursor.getString(cursor.getColumnIndex("responsory1"));
                        String title_reaing2=cursor.getString(cursor.getColumnIndex("title_reaing2"));
                        String reading2=cursor.getString(cursor.getColumnIndex("reading2"));
                        String responsory2=cursor.getString(cursor.getColumnIndex("responsory2"));
                        String tedeumyn=cursor.getString(cursor.getColumnIndex("tedeumyn"));
                        String tedeum=cursor.getString(cursor.getColumnIndex("tedeum"));
                        String concluding=cursor.getString(cursor.getColumnIndex("concluding"));
                        String dismissal=cursor.getString(cursor.getColumnIndex("dismissal"));
                        String tedeumStr ="";
                        // tedeumStr stays "" unless tedeumyn is exactly "1", and then the tedeum
                        // slot is removed. With "1" it becomes a <br>, a tit1 heading span and the
                        // tedeum text in a cont span. A null tedeumyn throws on equals.
                        if(tedeumyn.equals("1")) tedeumStr = "<br><span class='tit1'>사은찬미가</span><span class='cont'>"+tedeum+"</span>";
                        try {
                            htmlContent = readAssetText(htmlFileName);

                            // html 템플릿의 변수를 치환한다.
                            htmlContent = htmlContent.replace("intro", intro);
                            htmlContent = htmlContent.replace("hymn", hymn);
                            htmlContent = htmlContent.replace("ant1", ant1);
                            htmlContent = htmlContent.replace("title1", title1);
                            htmlContent = htmlContent.replace("psalm1", psalm1);
                            htmlContent = htmlContent.replace("ant2", ant2);
                            htmlContent = htmlContent.replace("title2", title2);
                            htmlContent = htmlContent.replace("psalm2", psalm2);
                            htmlContent = htmlContent.replace("ant3", ant3);
                            htmlContent = htmlContent.replace("title3", title3);
                            htmlContent = htmlContent.replace("psalm3", psalm3);
                            htmlContent = htmlContent.replace("psalmprayer", psalmprayer);
                            htmlContent = htmlContent.replace("title_reaing1", title_reaing1);
                            htmlContent = htmlContent.replace("reading1", reading1);
                            htmlContent = htmlContent.replace("responsory1", responsory1);
                            htmlContent = htmlContent.replace("title_reaing2", title_reaing2);
                            htmlContent = htmlContent.replace("reading2", reading2);
                            htmlContent = htmlContent.replace("responsory2", responsory2);
                            // Uses tedeumStr, not the raw tedeum column, so the section appears
                            // only when the flag is set.
                            htmlContent = htmlContent.replace("tedeum", tedeumStr);
                            htmlContent = htmlContent.replace("concluding", concluding);
                            htmlContent = htmlContent.replace("dismissal", dismissal);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                }
                // MO fills morning.html from TBL_DIVINE_MORNING. It uses the same twenty-two
                // columns and the same replacement order as the evening branches.
                if (divineType.equals("MO")){
                    htmlFileName = "morning.html";
                    /* 본문 데이터 추출 */
                    String selectSql = "SELECT * FROM TBL_DIVINE_MORNING WHERE code = ? LIMIT 1";
                    Log.d("Divine-SQL", selectSql);

                    Cursor cursor = db.rawQuery(selectSql, new String[]{divineCode});
                    while (cursor.moveToNext()) {
                        String intro=cursor.getString(cursor.getColumnIndex("intro"));
                        String hymn=cursor.getString(cursor.getColumnIndex("hymn"));
                        String ant1=cursor.getString(cursor.getColumnIndex("ant1"));
                        String title1=cursor.getString(cursor.getColumnIndex("title1"));
                        String psalm1=cursor.getString(cursor.getColumnIndex("psalm1"));
                        String ant2=cursor.getString(cursor.getColumnIndex("ant2"));
                        String title2=cursor.getString(cursor.getColumnIndex("title2"));
                        String psalm2=cursor.getString(cursor.getColumnIndex("psalm2"));
                        String ant3=cursor.getString(cursor.getColumnIndex("ant3"));
                        String title3=cursor.getString(cursor.getColumnIndex("title3"));
                        String psalm3=cursor.getString(cursor.getColumnIndex("psalm3"));
                        String psalmprayer=cursor.getString(cursor.getColumnIndex("psalmprayer"));
                        String title_reaing1=cursor.getString(cursor.getColumnIndex("title_reaing1"));
                        String reading1=cursor.getString(cursor.getColumnIndex("reading1"));
                        String responsory1=cursor.getString(cursor.getColumnIndex("responsory1"));
                        String antcanticle1=cursor.getString(cursor.getColumnIndex("antcanticle1"));
                        String canticle_title=cursor.getString(cursor.getColumnIndex("canticle_title"));
                        String canticle=cursor.getString(cursor.getColumnIndex("canticle"));
                        String intercessions=cursor.getString(cursor.getColumnIndex("intercessions"));
                        String loardprayer=cursor.getString(cursor.getColumnIndex("loardprayer"));
                        String concluding=cursor.getString(cursor.getColumnIndex("concluding"));
                        String dismissal=cursor.getString(cursor.getColumnIndex("dismissal"));
                        try {
                            htmlContent = readAssetText(htmlFileName);

                            // html 템플릿의 변수를 치환한다.
                            htmlContent = htmlContent.replace("intro", intro);
                            htmlContent = htmlContent.replace("hymn", hymn);
                            htmlContent = htmlContent.replace("ant1", ant1);
                            htmlContent = htmlContent.replace("title1", title1);
                            htmlContent = htmlContent.replace("psalm1", psalm1);
                            htmlContent = htmlContent.replace("ant2", ant2);
                            htmlContent = htmlContent.replace("title2", title2);
                            htmlContent = htmlContent.replace("psalm2", psalm2);
                            htmlContent = htmlContent.replace("ant3", ant3);
                            htmlContent = htmlContent.replace("title3", title3);
                            htmlContent = htmlContent.replace("psalm3", psalm3);
                            htmlContent = htmlContent.replace("psalmprayer", psalmprayer);
                            htmlContent = htmlContent.replace("title_reaing1", title_reaing1);
                            htmlContent = htmlContent.replace("reading1", reading1);
                            htmlContent = htmlContent.replace("responsory1", responsory1);
                            htmlContent = htmlContent.replace("antcanticle1", antcanticle1);
                            htmlContent = htmlContent.replace("canticle_title", canticle_title);
                            htmlContent = htmlContent.replace("canticle", canticle);
                            htmlContent = htmlContent.replace("intercessions", intercessions);
                            htmlContent = htmlContent.replace("loardprayer", loardprayer);
                            htmlContent = htmlContent.replace("concluding", concluding);
                            htmlContent = htmlContent.replace("dismissal", dismissal);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                }
                // MI1, MI2 and MI3 read the same TBL_DIVINE_MIDDAY row. They differ in which
                // numbered hymn, reading set and concluding column go into the template's single
                // hymn, title_reaing1, reading1, responsory1 and concluding slots: MI1 uses set 1,
                // MI2 set 2, MI3 set 3.
                if (divineType.equals("MI1")){
                    // or_midday.html is used when the item is in ordinary time, and midday.html
                    // otherwise. The query is the same either way.
                    htmlFileName = (item.isOrdinaryTime()) ?"or_midday.html":"midday.html";
                    Log.d("Divine-file",htmlFileName);
                    /* 본문 데이터 추출 */
                    String selectSql = "SELECT * FROM TBL_DIVINE_MIDDAY WHERE code = ? LIMIT 1";
                    Log.d("Divine-SQL", selectSql);

                    Cursor cursor = db.rawQuery(selectSql, new String[]{divineCode});
                    while (cursor.moveToNext()) {
                        String intro=cursor.getString(cursor.getColumnIndex("intro"));
                        String hymn1=cursor.getString(cursor.getColumnIndex("hymn1"));
                        String hymn2=cursor.getString(cursor.getColumnIndex("hymn2"));
                        String hymn3=cursor.getString(cursor.getColumnIndex("hymn3"));
                        String ant1=cursor.getString(cursor.getColumnIndex("ant1"));
                        String title1=cursor.getString(cursor.getColumnIndex("title1"));
                        String psalm1=cursor.getString(cursor.getColumnIndex("psalm1"));
                        String ant2=cursor.getString(cursor.getColumnIndex("ant2"));
                        String title2=cursor.getString(cursor.getColumnIndex("title2"));
                        String psalm2=cursor.getString(cursor.getColumnIndex("psalm2"));
                        String ant3=cursor.getString(cursor.getColumnIndex("ant3"));
                        String title3=cursor.getString(cursor.getColumnIndex("title3"));
                        String psalm3=cursor.getString(cursor.getColumnIndex("psalm3"));
                        String title_reaing1=cursor.getString(cursor.getColumnIndex("title_reaing1"));
                        String reading1=cursor.getString(cursor.getColumnIndex("reading1"));
                        String responsory1=cursor.getString(cursor.getColumnIndex("responsory1"));
                        String title_reaing2=cursor.getString(cursor.getColumnIndex("title_reaing2"));
                        String reading2=cursor.getString(cursor.getColumnIndex("reading2"));
                        String responsory2=cursor.getString(cursor.getColumnIndex("responsory2"));
                        String title_reaing3=cursor.getString(cursor.getColumnIndex("title_reaing3"));
                        String reading3=cursor.getString(cursor.getColumnIndex("reading3"));
                        String responsory3=cursor.getString(cursor.getColumnIndex("responsory3"));
                        String concluding=cursor.getString(cursor.getColumnIndex("concluding"));
                        String concluding2=cursor.getString(cursor.getColumnIndex("concluding2"));
                        String concluding3=cursor.getString(cursor.getColumnIndex("concluding3"));
                        String dismissal=cursor.getString(cursor.getColumnIndex("dismissal"));
                        try {
                            htmlContent = readAssetText(htmlFileName);

                            // html 템플릿의 변수를 치환한다.
                            htmlContent = htmlContent.replace("intro", intro);
                            // The template has one hymn slot, and MI1 fills it from hymn1.
                            htmlContent = htmlContent.replace("hymn", hymn1);
                            if(item.isOrdinaryTime()){
                                htmlContent = htmlContent.replace("ant1", ant1);
                                htmlContent = htmlContent.replace("ant2", ant2);
                                htmlContent = htmlContent.replace("ant3", ant3);
                            }else{
                                htmlContent = htmlContent.replace("ant1", ant1);
                                htmlContent = htmlContent.replace("ant2", ant2);
                                htmlContent = htmlContent.replace("ant3", ant3);

                            }
                            htmlContent = htmlContent.replace("title1", title1);
                            htmlContent = htmlContent.replace("psalm1", psalm1);
                            htmlContent = htmlContent.replace("title2", title2);
                            htmlContent = htmlContent.replace("psalm2", psalm2);
                            htmlContent = htmlContent.replace("title3", title3);
                            htmlContent = htmlContent.replace("psalm3", psalm3);
                            htmlContent = htmlContent.replace("title_reaing1", title_reaing1);
                            htmlContent = htmlContent.replace("reading1", reading1);
                            htmlContent = htmlContent.replace("responsory1", responsory1);

                            // MI1 fills the concluding slot from the first concluding column.
                            htmlContent = htmlContent.replace("concluding", concluding);
                            htmlContent = htmlContent.replace("dismissal", dismissal);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                }
                if (divineType.equals("MI2")){
                    // Same template choice as MI1. Only the columns used below change.
                    htmlFileName = (item.isOrdinaryTime()) ?"or_midday.html":"midday.html";
                    Log.d("Divine-file",htmlFileName);
                    /* 본문 데이터 추출 */
                    String selectSql = "SELECT * FROM TBL_DIVINE_MIDDAY WHERE code = ? LIMIT 1";
                    Log.d("Divine-SQL", selectSql);

                    Cursor cursor = db.rawQuery(selectSql, new String[]{divineCode});
                    while (cursor.moveToNext()) {
                        String intro=cursor.getString(cursor.getColumnIndex("intro"));
                        String hymn1=cursor.getString(cursor.getColumnIndex("hymn1"));
                        String hymn2=cursor.getString(cursor.getColumnIndex("hymn2"));
                        String hymn3=cursor.getString(cursor.getColumnIndex("hymn3"));
                        String ant1=cursor.getString(cursor.getColumnIndex("ant1"));
                        String title1=cursor.getString(cursor.getColumnIndex("title1"));
                        String psalm1=cursor.getString(cursor.getColumnIndex("psalm1"));
                        String ant2=cursor.getString(cursor.getColumnIndex("ant2"));
                        String title2=cursor.getString(cursor.getColumnIndex("title2"));
                        String psalm2=cursor.getString(cursor.getColumnIndex("psalm2"));
                        String ant3=cursor.getString(cursor.getColumnIndex("ant3"));
                        String title3=cursor.getString(cursor.getColumnIndex("title3"));
                        String psalm3=cursor.getString(cursor.getColumnIndex("psalm3"));
                        String title_reaing1=cursor.getString(cursor.getColumnIndex("title_reaing1"));
                        String reading1=cursor.getString(cursor.getColumnIndex("reading1"));
                        String responsory1=cursor.getString(cursor.getColumnIndex("responsory1"));
                        String title_reaing2=cursor.getString(cursor.getColumnIndex("title_reaing2"));
                        String reading2=cursor.getString(cursor.getColumnIndex("reading2"));
                        String responsory2=cursor.getString(cursor.getColumnIndex("responsory2"));
                        String title_reaing3=cursor.getString(cursor.getColumnIndex("title_reaing3"));
                        String reading3=cursor.getString(cursor.getColumnIndex("reading3"));
                        String responsory3=cursor.getString(cursor.getColumnIndex("responsory3"));
                        String concluding=cursor.getString(cursor.getColumnIndex("concluding"));
                        String concluding2=cursor.getString(cursor.getColumnIndex("concluding2"));
                        String concluding3=cursor.getString(cursor.getColumnIndex("concluding3"));
                        String dismissal=cursor.getString(cursor.getColumnIndex("dismissal"));
                        try {
                            htmlContent = readAssetText(htmlFileName);

                            // html 템플릿의 변수를 치환한다.
                            htmlContent = htmlContent.replace("intro", intro);
                            // MI2 fills the single hymn slot from hymn2.
                            htmlContent = htmlContent.replace("hymn", hymn2);
                            if(item.isOrdinaryTime()){
                                htmlContent = htmlContent.replace("ant1", ant1);
                                htmlContent = htmlContent.replace("ant2", ant2);
                                htmlContent = htmlContent.replace("ant3", ant3);
                            }else{
                                htmlContent = htmlContent.replace("ant1", ant2);
                                htmlContent = htmlContent.replace("ant2", ant2);
                                htmlContent = htmlContent.replace("ant3", ant3);

                            }
                            htmlContent = htmlContent.replace("title1", title1);
                            htmlContent = htmlContent.replace("psalm1", psalm1);
                            htmlContent = htmlContent.replace("title2", title2);
                            htmlContent = htmlContent.replace("psalm2", psalm2);
                            htmlContent = htmlContent.replace("title3", title3);
                            htmlContent = htmlContent.replace("psalm3", psalm3);
                            // The template's reading slots keep their "1" names, but here they
                            // take the second reading set.
                            htmlContent = htmlContent.replace("title_reaing1", title_reaing2);
                            htmlContent = htmlContent.replace("reading1", reading2);
                            htmlContent = htmlContent.replace("responsory1", responsory2);

                            // MI2 uses concluding2 for the concluding slot.
                            htmlContent = htmlContent.replace("concluding", concluding2);
                            htmlContent = htmlContent.replace("dismissal", dismissal);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                }
                if (divineType.equals("MI3")){

                    // Same template choice as MI1 and MI2, written as an if.
                    if(item.isOrdinaryTime()){
                        htmlFileName = "or_midday.html";
                    }else{
                        htmlFileName = "midday.html";
                    }
                    Log.d("Divine-file",htmlFileName);
                    /* 본문 데이터 추출 */
                    String selectSql = "SELECT * FROM TBL_DIVINE_MIDDAY WHERE code = ? LIMIT 1";
                    Log.d("Divine-SQL", selectSql);

                    Cursor cursor = db.rawQuery(selectSql, new String[]{divineCode});
                    while (cursor.moveToNext()) {
                        String intro=cursor.getString(cursor.getColumnIndex("intro"));
                        String hymn1=cursor.getString(cursor.getColumnIndex("hymn1"));
                        String hymn2=cursor.getString(cursor.getColumnIndex("hymn2"));
                        String hymn3=cursor.getString(cursor.getColumnIndex("hymn3"));
                        String ant1=cursor.getString(cursor.getColumnIndex("ant1"));
                        String title1=cursor.getString(cursor.getColumnIndex("title1"));
                        String psalm1=cursor.getString(cursor.getColumnIndex("psalm1"));
                        String ant2=cursor.getString(cursor.getColumnIndex("ant2"));
                        String title2=cursor.getString(cursor.getColumnIndex("title2"));
                        String psalm2=cursor.getString(cursor.getColumnIndex("psalm2"));
                        String ant3=cursor.getString(cursor.getColumnIndex("ant3"));
                        String title3=cursor.getString(cursor.getColumnIndex("title3"));
                        String psalm3=cursor.getString(cursor.getColumnIndex("psalm3"));
                        String title_reaing1=cursor.getString(cursor.getColumnIndex("title_reaing1"));
                        String reading1=cursor.getString(cursor.getColumnIndex("reading1"));
                        String responsory1=cursor.getString(cursor.getColumnIndex("responsory1"));
                        String title_reaing2=cursor.getString(cursor.getColumnIndex("title_reaing2"));
                        String reading2=cursor.getString(cursor.getColumnIndex("reading2"));
                        String responsory2=cursor.getString(cursor.getColumnIndex("responsory2"));
                        String title_reaing3=cursor.getString(cursor.getColumnIndex("title_reaing3"));
                        String reading3=cursor.getString(cursor.getColumnIndex("reading3"));
                        String responsory3=cursor.getString(cursor.getColumnIndex("responsory3"));
                        String concluding=cursor.getString(cursor.getColumnIndex("concluding"));
                        String concluding2=cursor.getString(cursor.getColumnIndex("concluding2"));
                        String concluding3=cursor.getString(cursor.getColumnIndex("concluding3"));
                        String dismissal=cursor.getString(cursor.getColumnIndex("dismissal"));
                        try {

                            htmlContent = readAssetText(htmlFileName);

                            // html 템플릿의 변수를 치환한다.
                            htmlContent = htmlContent.replace("intro", intro);
                            // MI3 fills the single hymn slot from hymn3.
                            htmlContent = htmlContent.replace("hymn", hymn3);
                            if(item.isOrdinaryTime()){
                                htmlContent = htmlContent.replace("ant1", ant1);
                                htmlContent = htmlContent.replace("ant2", ant2);
                                htmlContent = htmlContent.replace("ant3", ant3);
                            }else{
                                htmlContent = htmlContent.replace("ant1", ant3);
                                htmlContent = htmlContent.replace("ant2", ant2);
                                htmlContent = htmlContent.replace("ant3", ant3);

                            }
                            htmlContent = htmlContent.replace("title1", title1);
                            htmlContent = htmlContent.replace("psalm1", psalm1);
                            htmlContent = htmlContent.replace("title2", title2);
                            htmlContent = htmlContent.replace("psalm2", psalm2);
                            htmlContent = htmlContent.replace("title3", title3);
                            htmlContent = htmlContent.replace("psalm3", psalm3);
                            // The "1" reading slots take the third reading set here.
                            htmlContent = htmlContent.replace("title_reaing1", title_reaing3);
                            htmlContent = htmlContent.replace("reading1", reading3);
                            htmlContent = htmlContent.replace("responsory1", responsory3);

                            // MI3 uses concluding3 for the concluding slot.
                            htmlContent = htmlContent.replace("concluding", concluding3);
                            htmlContent = htmlContent.replace("dismissal", dismissal);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    cursor.close();
                }
                // Same table, template, columns and replacement order as the EV1 branch.
                if (divineType.equals("EV")){
                    htmlFileName = "evening.html";
                    /* 본문 데이터 추출 */
                    String selectSql = "SELECT * FROM TBL_DIVINE_EVENING WHERE code = ? LIMIT 1";
                    Log.d("Divine-SQL", selectSql);

                    Cursor cursor = db.rawQuery(selectSql, new String[]{divineCode});
                    while (cursor.moveToNext()) {
                        String intro=cursor.getString(cursor.getColumnIndex("intro"));
                        String hymn=cursor.getString(cursor.getColumnIndex("hymn"));
                        String ant1=cursor.getString(cursor.getColumnIndex("ant1"));
                        String title1=cursor.getString(cursor.getColumnIndex("title1"));
                        String psalm1=cursor.getString(cursor.getColumnIndex("psalm1"));
                        String ant2=cursor.getString(cursor.getColumnIndex("ant2"));
                        String title2=cursor.getString(cursor.getColumnIndex("title2"));
                        String psalm2=cursor.getString(cursor.getColumnIndex("psalm2"));
                        String ant3=cursor.getString(cursor.getColumnIndex("ant3"));
                        String title3=cursor.getString(cursor.getColumnIndex("title3"));
                        String psalm3=cursor.getString(cursor.getColumnIndex("psalm3"));
                        String psalmprayer=cursor.getString(cursor.getColumnIndex("psalmprayer"));
                        String title_reaing1=cursor.getString(cursor.getColumnIndex("title_reaing1"));
                        String reading1=cursor.getString(cursor.getColumnIndex("reading1"));
                        String responsory1=cursor.getString(cursor.getColumnIndex("responsory1"));
                        String antcanticle1=cursor.getString(cursor.getColumnIndex("antcanticle1"));
                        String canticle_title=cursor.getString(cursor.getColumnIndex("canticle_title"));
                        String canticle=cursor.getString(cursor.getColumnIndex("canticle"));
                        String intercessions=cursor.getString(cursor.getColumnIndex("intercessions"));
                        String loardprayer=cursor.getString(cursor.getColumnIndex("loardprayer"));
                        String concluding=cursor.getString(cursor.getColumnIndex("concluding"));
                        String dismissal=cursor.getString(cursor.getColumnIndex("dismissal"));
                        try {
                            htmlContent = readAssetText(htmlFileName);

                            // html 템플릿의 변수를 치환한다.
                            htmlContent = htmlContent.replace("intro", intro);
                            htmlContent = htmlContent.replace("hymn", hymn);
                            htmlContent = htmlContent.replace("ant1", ant1);
                            htmlContent = htmlContent.replace("title1", title1);
                            htmlContent = htmlContent.replace("psalm1", psalm1);
                            htmlContent = htmlContent.replace("ant2", ant2);
                            htmlContent = htmlContent.replace("title2", title2);
                            htmlContent = htmlContent.replace("psalm2", psalm2);
                            htmlContent = htmlContent.replace("ant3", ant3);
                            htmlContent = htmlContent.replace("title3", title3);
                            htmlContent = htmlContent.replace("psalm3", psalm3);
                            htmlContent = htmlContent.replace("psalmprayer", psalmprayer);
                            htmlContent = htmlContent.replace("title_reaing1", title_reaing1);
                            htmlContent = htmlContent.replace("reading1", reading1);
                            htmlContent = htmlContent.replace("responsory1", responsory1);
                            htmlContent = htmlContent.replace("antcanticle1", antcanticle1);
                            htmlContent = htmlContent.replace("canticle_title", canticle_title);
                            htmlContent = htmlContent.replace("canticle", canticle);
                            htmlContent = htmlContent.replace("intercessions", intercessions);
                            htmlContent = htmlContent.replace("loardprayer", loardprayer);
                            htmlContent = htmlContent.replace("concluding", concluding);
                            htmlContent = htmlContent.replace("dismissal", dismissal);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                }
                // Same table and template as NI1, and psalm2 is wrapped the same way before
                // replacement.
                if (divineType.equals("NI")){
                    htmlFileName = "night.html";
                    /* 본문 데이터 추출 */
                    String selectSql = "SELECT * FROM TBL_DIVINE_NIGHT WHERE code = ? LIMIT 1";
                    Log.d("Divine-SQL", selectSql);

                    Cursor cursor = db.rawQuery(selectSql, new String[]{divineCode});
                    while (cursor.moveToNext()) {
                        String intro=cursor.getString(cursor.getColumnIndex("intro"));
                        String hymn=cursor.getString(cursor.getColumnIndex("hymn"));
                        String ant1=cursor.getString(cursor.getColumnIndex("ant1"));
                        String title1=cursor.getString(cursor.getColumnIndex("title1"));
                        String psalm1=cursor.getString(cursor.getColumnIndex("psalm1"));
                        String ant2=cursor.getString(cursor.getColumnIndex("ant2"));
                        String title2=cursor.getString(cursor.getColumnIndex("title2"));
                        String psalm2=cursor.getString(cursor.getColumnIndex("psalm2"));

                        String title_reaing1=cursor.getString(cursor.getColumnIndex("title_reaing1"));
                        String reading1=cursor.getString(cursor.getColumnIndex("reading1"));
                        String responsory1=cursor.getString(cursor.getColumnIndex("responsory1"));
                        String antcanticle1=cursor.getString(cursor.getColumnIndex("antcanticle1"));
                        String canticle_title=cursor.getString(cursor.getColumnIndex("canticle_title"));
                        String canticle=cursor.getString(cursor.getColumnIndex("canticle"));
                        String concluding=cursor.getString(cursor.getColumnIndex("concluding"));
                        String dismissal=cursor.getString(cursor.getColumnIndex("dismissal"));
                        String salveregina=cursor.getString(cursor.getColumnIndex("salveregina"));
                        String actuspaenitentialis=cursor.getString(cursor.getColumnIndex("actuspaenitentialis"));

                        if(psalm2.length()>0){
                            psalm2 = "<br><span class='cont'>후렴2: "+ant2+"</span><span class='tit2'>"+title2+"</span><span class='cont'>"+psalm2+"</span><span class='cont'>후렴2: "+ant2+"</span>";
                        }

                        try {
                            htmlContent = readAssetText(htmlFileName);

                            htmlContent = htmlContent.replace("intro", intro);
                            htmlContent = htmlContent.replace("hymn", hymn);
                            htmlContent = htmlContent.replace("ant1", ant1);
                            htmlContent = htmlContent.replace("title1", title1);
                            htmlContent = htmlContent.replace("psalm1", psalm1);
                            htmlContent = htmlContent.replace("psalm2", psalm2);
                            htmlContent = htmlContent.replace("title_reaing1", title_reaing1);
                            htmlContent = htmlContent.replace("reading1", reading1);
                            htmlContent = htmlContent.replace("responsory1", responsory1);
                            htmlContent = htmlContent.replace("antcanticle1", antcanticle1);
                            htmlContent = htmlContent.replace("canticle_title", canticle_title);
                            htmlContent = htmlContent.replace("canticle", canticle);
                            htmlContent = htmlContent.replace("concluding", concluding);
                            htmlContent = htmlContent.replace("dismissal", dismissal);
                            htmlContent = htmlContent.replace("salveregina", salveregina);
                            htmlContent = htmlContent.replace("actuspaenitentialis", actuspaenitentialis);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                }
                // Reached only when no branch threw. Closes the database, then the helper.
                db.close();
                dbHelper.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Every CRLF pair in the filled text, template included, becomes <br> so the WebView
            // shows the line breaks. A lone LF is left as it is.
            htmlContent = htmlContent.replace("\r\n","<br>");
            // Posted to the WebView's queue, so the load runs on the main thread after this method
            // returns and the view is attached. It reads htmlContent and htmlFileName at that
            // time.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webView.setWebChromeClient(new WebChromeClient(){

                        @Override
                        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                            return super.onJsAlert(view,url,message,result);

                        }

                    });


                    // Font sizes are applied to the finished text just before loading, so the
                    // style-rule search sees the filled template.
                    applyTextSizes();
                    Log.d("divinehtml", htmlContent);
                    // With the asset URL as the base, relative references in the template resolve
                    // against the app's assets folder. The text itself is passed as UTF-8 HTML
                    // data, with no history URL.
                    webView.loadDataWithBaseURL("file:///android_asset/" + htmlFileName, htmlContent, "text/html", "utf-8", null);

                }
            });
            view.findViewById(R.id.loadingbar).setVisibility(View.INVISIBLE);


            // 음성 영역 초기화
            soundArea = view.findViewById(R.id.soundArea);
            // The player is reused if one already exists on this instance. The three listeners are
            // set again each time, so they always point at this fragment.
            if(mediaPlayer == null){
                // MediaPlayer 초기화.
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);

            loadingBar = view.findViewById(R.id.loadingbar);
            loadingBar.setVisibility(View.INVISIBLE);

            seekBar = view.findViewById(R.id.audio_seek);
            // A max of 99 makes progress a 0 to 99 percent scale. That matches the × 100 in
            // updateSeekBar and the / 100 in the seek handler.
            seekBar.setMax(99);
            seekBar.setProgress(0);

            passTime = view.findViewById(R.id.audio_pass);
            dueTime = view.findViewById(R.id.audio_due);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags seek, and only while playing. setProgress calls from
                    // updateSeekBar arrive with fromUser false and are ignored here.
                    if (mediaPlayer != null) {
                        // 사용자가 끌었을 때 재생 위치 이동
                        if (fromUser)  {
                            if(mediaPlayer.isPlaying()){
                                // Integer division comes first. Example: duration 180000 gives
                                // 1800 ms per step, so progress 25 seeks to 45000. A duration
                                // under 100 gives a step of 0, so every seek goes to 0.
                                int dur = duration / 100 * seekBar.getProgress();
                                mediaPlayer.seekTo( dur );
                                updateTimeDisplay();
                            }
                        }
                    }
                }
                public void onStartTrackingTouch(SeekBar seekBar) {}
                public void onStopTrackingTouch(SeekBar seekBar) {}});

            // Loaded once here and reused by every play check.
            Animation fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
            audioButton = view.findViewById(R.id.audio_button);
            audioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // Checked means: warn about mobile data or no network, show the loading bar,
                    // then start or resume playback.
                    if(isChecked){
                        if (BaseActionBarActivity.isNetworkAvailable(getActivity())) {
                            // A network that is not Wi-Fi only raises a warning dialog, and
                            // playback still goes ahead. The isAdded check guards only the
                            // no-network dialog.
                            if (!isWifiConnected(getActivity())) showAlert(getString(R.string.app_name), getString(R.string.dialog_network_alert));
                        } else {
                            if (isAdded()) showAlert(getString(R.string.app_name), getString(R.string.dialog_network_err));
                        }

                        if (loadingBar != null) {
                            if (loadingBar.getVisibility() != View.VISIBLE) {

                                // The fade-in starts now, and the bar becomes visible 500 ms
                                // later, through a Handler on the main thread.
                                loadingBar.startAnimation(fadein);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingBar.setVisibility(View.VISIBLE);
                                    }
                                }, 500);
                            }
                        }
                        // setDataSource is only valid on a player that has not been given a source
                        // yet. On the first check the stream is prepared off the UI thread, and
                        // onPrepared starts it once it is ready. On later checks the player is
                        // already past that state, so setDataSource throws IllegalStateException;
                        // the catch takes it as a resume and start() below resumes from the paused
                        // position.
                        boolean resume = false;
                        try {
                            mediaPlayer.setDataSource(soundUrl);
                            mediaPlayer.prepareAsync();
                            // The button is already checked here, and CompoundButton does not call
                            // its listener when the state does not change, so this does not
                            // re-enter the listener.
                            audioButton.setChecked(true);
                        } catch (IllegalStateException e) {
                            resume = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The source could not be set: unchecking shows the player stopped.
                            audioButton.setChecked(false);
                        }
                        // On resume the play state toggles: a paused player starts and a playing
                        // one pauses. updateSeekBar restarts the once-a-second ticks only if the
                        // player is now playing.
                        if (resume) {
                            if (mediaPlayer.isPlaying() == false) {
                                mediaPlayer.start();
                            }else{
                                mediaPlayer.pause();
                            }
                            updateSeekBar();
                        }
                    }else{
                        // Unchecked means pause and hide the loading bar. setChecked(false)
                        // matches the current state, so it does not call the listener again.
                        Log.d("소리미사","stop 멈춤");
                        audioButton.setChecked(false);
                        mediaPlayer.pause();
                        loadingBar.setVisibility(View.INVISIBLE);
                    }

                    // 1초 후 버튼을 다시 사용 가능하게 한다
                    android.os.Handler handler = new android.os.Handler();
                    // One second after any check change, the button is enabled again.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            button.setEnabled(true);
                        }
                    }, 1000);
                }
            });
            Thread thread = new Thread(){
                public void run(){
                    try {
                        sleep(3000);
                    }catch (Exception ignored){}
                    super.run();
                }
            };
            thread.start();

            // Called last, after the player and soundArea exist, because the response handler uses
            // both.
            updateSoundArea();

            super.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onAttach(@NonNull Context context) {
            super.onAttach(context);
            // Only under an AppCompatActivity is item read from the arguments; with any other context it
            // stays null.
            if (context instanceof AppCompatActivity) {
                /* 프래그먼트 매개인자를 얻는다. */
                Bundle args = getArguments();
                if (args != null) {
                    item = args.getParcelable("item");

                }
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // getApp() is read before super.onCreate and kept in application.
            application = getApp();
            super.onCreate(savedInstanceState);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The layout must contain webView, loadingbar, soundArea, audio_seek, audio_pass,
            // audio_due and audio_button, which onViewCreated looks up by id.
            return inflater.inflate(R.layout.fragment_webview_sound, container, false);
        }


        /**
         * Stops playback only when a URL was found, drops every queued tick from handler, then
         * releases the player. Clearing the callbacks first means no posted updateSeekBar runs
         * against the released player. soundUrl is at least "" here once onViewCreated has run
         * updateSoundArea.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            if (!(soundUrl.equals(""))) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }
            handler.removeCallbacksAndMessages(null);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                // Setting it to null makes the seek handler's null check skip the released player.
                mediaPlayer = null;
            }
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
            Log.d("소리미사", "onBufferingUpdate"+String.valueOf(percent));
            // The buffering percent, 0 to 100, goes straight into secondary progress on the 0 to
            // 99 bar.
            seekBar.setSecondaryProgress(percent);
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            Log.d("소리미사", "onCompletion");
            // Unchecking runs the button's unchecked branch, which pauses the player and hides the
            // loading bar. A stream that fails to prepare also ends here.
            audioButton.setChecked(false);
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // duration is set only when preparing succeeds. Until then it stays 0, and the seek
            // bar and time math run with 0.
            duration = mediaPlayer.getDuration();
            // Playback starts as soon as the prepareAsync from the first check finishes, and then
            // the once-a-second bar and label updates begin.
            mediaPlayer.start();
            updateSeekBar();
        }
    }
}
