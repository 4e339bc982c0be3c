/*
 * Shows one hymn record passed in an Intent under "item". The activity sets the action bar title
 * and adds a fragment that renders the number, title, lyrics and credits at the app font scale.
 * Once its views exist, the fragment posts the song number to a server and gets back two stream
 * URLs and two image URLs. It writes the image URLs into the activity's fields, and the activity's
 * action button forwards them to SongImageActivity. Two tabs pick a stream, the checkbox starts or
 * pauses one MediaPlayer through togglePlayback, and a handler loop redraws the seek bar and time
 * labels each second while audio plays.
 */
package kr.or.zaltanix.goodnews;

import static android.util.TypedValue.COMPLEX_UNIT_DIP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment;
import app.model.GospelRecord;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

/**
 * Hosts the song fragment and owns the two image URLs. The fragment fills those URLs, and the
 * action bar button reads them.
 */
public class SongContentActivity extends FinishOnExitActivity {

    /**
     * Read from the launching Intent in onCreate and cleared when the back button is pressed.
     */
    private GospelRecord song;
    /**
     * Set only when onCreate adds a new fragment. After a restore it stays null, so the back
     * button then just finishes.
     */
    private SongContentFragment contentFragment;
    /**
     * Empty until the fragment's server response stores a value. Until then the image screen
     * receives empty strings.
     */
    protected String singleImgUrl="";
    protected String conImgUrl="";

    /**
     * Stores the record under "item", the same key onCreate reads back. The cast picks the
     * Parcelable overload of putExtra.
     */
    public static Intent putSongExtra(Intent intent, GospelRecord item) {
        intent.putExtra("item", (Parcelable) item);
        return intent;
    }
/**
 * 성가 가사와 정보를 보여주고 음원을 재생하는 화면
 */
    public static class SongContentFragment extends BaseFragment implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

        /**
         * Used both as the log tag and as the tag of the fragment transaction in onCreate.
         */
        public static final String logTag = SongContentActivity.class.getSimpleName()+"$"+"c";

        private GospelRecord song;
        /**
         * Stream last passed to togglePlayback: 0 before any, 1 for mp3Url, 2 for apUrl. A tab
         * handler that finds the other mode here releases the player so a new source can be set.
         */
        private int currentMode = 0;
        /**
         * Set by the tab clicks and passed as the mode whenever the checkbox changes. While it is
         * 0, togglePlayback assigns no URL.
         */
        private int selectedTab = 0;
        /**
         * True until playback is requested and again after a pause or completion. Tab clicks use
         * it to decide visibility and the new checkbox state.
         */
        private boolean playerIdle = true;
        private LinearLayout tabArea;
        private TextView mp3TabButton;
        private TextView apTabButton;
        private String mp3Url;
        private LinearLayout soundArea;
        private SeekBar audioSeek;
        private TextView passText;
        private TextView dueText;
        private CheckBox audioButton;
        private MediaPlayer mediaPlayer;
        /**
         * Track length in milliseconds, taken in onPrepared. It is the divisor for seek bar
         * progress and the base for the remaining-time label.
         */
        private int duration;
        private View loadingBar;
        /**
         * Cleared on each request. onDestroy treats an empty value as "no source was ever set" and
         * skips the stop.
         */
        private String currentUrl;
        private String apUrl;

        /**
         * Posts nSerial and app to the server and parses a JSON reply. Only result "success" fills
         * the URLs; any other result empties both stream URLs. A tab whose URL is empty is dimmed
         * to 30% alpha and gets no click listener. The tab area is hidden only when both URLs are
         * empty. Parse failures are logged and a network error is ignored, so in those cases no
         * tab gets a listener.
         */
        private void requestMusicUrls() {
            currentUrl = "";
            soundArea.setVisibility(View.GONE);
            // With no network nothing is requested, so the tabs never become clickable on this
            // screen.
            if (!BaseActionBarActivity.isNetworkAvailable(getApp())) {
                soundArea.setVisibility(View.GONE);
                return;
            }
            RequestQueue queue = getApp().getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://api.hymnal.example/app/music/sunggasori.asp",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jObj = new JSONObject(response);
                                String result = jObj.getString("result");
                                Log.d(logTag +"response", response);
                                if (result.equals("success") ){
                                        mp3Url = jObj.getString("mp3URL");
                                        apUrl = jObj.getString("apURL");
                                    ((SongContentActivity)(getActivity())).singleImgUrl = jObj.getString("singleImgURL");
                                    ((SongContentActivity)(getActivity())).conImgUrl = jObj.getString("conImgURL");
                                }else {
                                    mp3Url = "";
                                    apUrl = "";
                                }

                                Log.d("urlsori", mp3Url + "   " + apUrl);

                                // An empty string for both stream URLs is the signal that the song
                                // has no audio, so the whole player is hidden.
                                if (mp3Url.equals("") && apUrl.equals("")) {
                                    tabArea.setVisibility(View.GONE);
                                    soundArea.setVisibility(View.GONE);
                                } else {
                                    tabArea.setVisibility(View.VISIBLE);
                                    if (!mp3Url.equals(""))
                                        mp3TabButton.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                Log.d("be checked " , String.valueOf(playerIdle));
                                                // Shows the player panel when starting from idle and
                                                // hides it when this click will pause.
                                                soundArea.setVisibility(playerIdle?View.VISIBLE:View.GONE);
                                                selectedTab = 1;

                                                if (currentMode == 2) {
                                                    mediaPlayer.reset();
                                                    mediaPlayer.release();
                                                    mediaPlayer = null;
                                                    if (audioButton.isChecked()) togglePlayback(selectedTab, true);
                                                    else audioButton.setChecked(playerIdle);
                                                }else
                                                    audioButton.setChecked(playerIdle);
                                            }
                                        });
                                    else mp3TabButton.setAlpha(.3f);

                                    if (!apUrl.equals(""))
                                        apTabButton.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                Log.d("be checked " , String.valueOf(playerIdle));
                                                soundArea.setVisibility(playerIdle?View.VISIBLE:View.GONE);
                                                selectedTab = 2;

                                                if (currentMode == 1) {
                                                    mediaPlayer.reset();
                                                    mediaPlayer.release();
                                                    mediaPlayer = null;
                                                    if (audioButton.isChecked()) {
                                                        Log.d("be checked 1" , String.valueOf(playerIdle));
                                                        togglePlayback(selectedTab, true);
                                                        return;
                                                    }else
                                                        Log.d("be checked 2" , String.valueOf(playerIdle));
                                                }else
                                                    Log.d("be checked 3" , String.valueOf(playerIdle));

                                                // Example: the same tab was playing, so playerIdle
                                                // is false. Unchecking fires togglePlayback(2,
                                                // false), which pauses.
                                                audioButton.setChecked(playerIdle);
                                            }
                                        });
                                    else apTabButton.setAlpha(.3f);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d(logTag +"response", e.toString());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("nSerial",String.valueOf(song.getNumber()));
                    params.put("app","goodnews");
                    Log.d("isBookmark",String.valueOf(params));
                    return params;
                }
                @Override
                protected String getParamsEncoding() {
                    // Sends the form body in UTF-8 so non-ASCII values survive.
                    return "utf-8";
                }
            };
            // Waits up to 50000 ms and allows one retry with the default backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            queue.add(stringRequest);
        }

        /**
         * The percent buffered is shown as the seek bar's secondary progress, on the same 0 to 99
         * scale as playback progress.
         */
        public void onBufferingUpdate(MediaPlayer arg0, int percent) {
            Log.d(logTag, "onBufferingUpdate" + String.valueOf(percent));
            audioSeek.setSecondaryProgress(percent);
        }

        /**
         * Unchecking the box fires its listener, which pauses the player through
         * togglePlayback(false). A stream that fails to prepare also ends here.
         */
        public void onCompletion(MediaPlayer arg0) {
            Log.d(logTag, "onCompletion");
            audioButton.setChecked(false);
            playerIdle = true;
        }

        /**
         * Reached after prepareAsync in togglePlayback. Playback starts here and the once-a-second
         * progress loop begins.
         */
        public void onPrepared(MediaPlayer mp) {
            duration = mp.getDuration();
            mp.start();
            scheduleProgressUpdate(); //duration 주기적 업데이트를 위해 실행.
        }

        /**
         * Sizes in dip, scaled by the app font scale. Example: a scale of 1.2 gives a 24 dip title
         * and 18 dip lyrics and credits.
         */
        private final int titleSizeBase = 20, contentSizeBase = 15, spareSize = 5;
        private double fontScale = 1;

        /**
         * pass works out to the current position, and rest is duration minus it. Example: duration
         * 200000 and position 65000 show "1:05" and "- 2:15". When the position passes the
         * duration, the player is stopped, the box unchecked and the labels reset to 0:00 and the
         * full length.
         */
        private void updateTimeLabels() {
            final int allTime = duration;
            final int rest = allTime - mediaPlayer.getCurrentPosition();
            final int pass = allTime - rest;
            Log.d(logTag, " pass : " + String.valueOf(pass));
            Log.d(logTag, " due : " + String.valueOf(rest));
            if (rest < 0) {
                mediaPlayer.stop();
                audioButton.setChecked(false);
                audioSeek.setProgress(0);
                passText.setText(formatTime(0));
                dueText.setText("- " + formatTime(duration));
            } else {
                passText.setText(formatTime(pass));
                dueText.setText("- " + formatTime(rest));
            }
        }

        /**
         * Only minutes and seconds appear in the text, and minutes count within the current hour.
         * Example: 65000 ms gives seconds 65, minutes 1 and seconds 5, so "1:05". Seconds under 10
         * get a leading zero.
         */
        private String formatTime(int millis) {
            int seconds = millis / 1000;
            int hours = (seconds - seconds / 86400 * 86400) / 3600;
            int minutes = (seconds - seconds / 86400 * 86400 - hours * 3600) / 60;
            seconds = seconds % 60;
            if (seconds < 10) {
                return "" + String.valueOf(minutes) + ":0" + String.valueOf(seconds);
            } else {
                return "" + String.valueOf(minutes) + ":" + String.valueOf(seconds);
            }
        }

        /**
         * The record travels in the arguments under "item", which onAttach reads back before
         * onViewCreated uses it.
         */
        public static SongContentFragment newInstance(GospelRecord song){
            SongContentFragment fragment = new SongContentFragment();
            Bundle args = new Bundle();
            args.putParcelable("item", song);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The record is read only for an Activity context. Later lifecycle methods use song
            // without a null check.
            if(context instanceof Activity){
                Bundle args = getArguments();
                if(args != null) song = args.getParcelable("item");
            }
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_gospel_content, container, false);
        }

        private void scheduleProgressUpdate(){
            // Progress is a whole percent of the duration. Example: position 30000 of 120000 gives
            // 25. The next run is posted one second later only while playing, so a paused player
            // ends the loop and a resume must call this again.
            int progress = (int)(((float)mediaPlayer.getCurrentPosition()/ (float) duration)*100);
            audioSeek.setProgress(progress);

            if (mediaPlayer.isPlaying()) {
                Runnable notification = new Runnable() {
                    public void run() {
                        scheduleProgressUpdate();
                        updateTimeLabels();
                    }
                };
                // Posted on the inherited handler, whose callbacks are all removed in onDestroy.
                handler.postDelayed(notification, 1000);
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            Log.d(logTag, "onStop");
        }

        @Override
        public void onViewCreated(final View view, Bundle savedInstanceState) {
            fontScale = getApp().getFontScale();

            TextView title_text = view.findViewById(R.id.title);
            title_text.setText(song.getNumber()+"."+song.getTitle());

            TextView content_text = view.findViewById(R.id.content);

            // Double slashes become paragraph breaks first, then any remaining single slash is
            // dropped. Example: "a/b//c" becomes "ab", a blank line, then "c". Doing it in the
            // other order would erase the breaks.
            content_text.setText(song.getContent().replaceAll("//","\n\n").replaceAll("/",""));

            TextView auth_text = view.findViewById(R.id.auth);
            StringBuilder sb = new StringBuilder();
            // Each non-empty credit field adds one bulleted line, so a song with no credits leaves
            // the text empty.
            if(!song.getLiturgy().equals("")) sb.append("\u25A0 전례 : " + song.getLiturgy() + "\n");
            if(!song.getForm().equals("")) sb.append("\u25A0 형식 : " + song.getForm() + "\n");
            if(!song.getComposer().equals("")) sb.append("\u25A0 작곡 : " + song.getComposer() + "\n");
            if(!song.getLyricist().equals("")) sb.append("\u25A0 작사 : " + song.getLyricist() + "\n");
            auth_text.setText(sb);

            title_text.setTextSize(COMPLEX_UNIT_DIP, (int)(titleSizeBase*fontScale));
            content_text.setTextSize(COMPLEX_UNIT_DIP, (int)(contentSizeBase*fontScale));
            auth_text.setTextSize(COMPLEX_UNIT_DIP, (int)(contentSizeBase*fontScale));


            tabArea = view.findViewById(R.id.tabArea);
            mp3TabButton = view.findViewById(R.id.btnSoriMissa);
            apTabButton = view.findViewById(R.id.btnTodayLecture);

            soundArea = view.findViewById(R.id.soundArea);
            loadingBar = view.findViewById(R.id.loadingbar);
            // Kept invisible until togglePlayback fades it in.
            loadingBar.setVisibility(View.INVISIBLE);

            audioSeek = view.findViewById(R.id.audio_seek);
            audioSeek.setMax(99); // It means 100% .0-99
            audioSeek.setProgress(0);
            passText = view.findViewById(R.id.audio_pass);
            dueText = view.findViewById(R.id.audio_due);
            audioSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if(mediaPlayer != null) if(fromUser && mediaPlayer.isPlaying()){
                        // Dividing first loses the remainder. Example: duration 185000 at progress
                        // 50 gives 1850 times 50, so 92500 ms. The seek happens only for drags by
                        // the user while audio plays.
                        int newPos = duration / 100 * audioSeek.getProgress();
                        mediaPlayer.seekTo(newPos);
                        updateTimeLabels();
                    }
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            audioButton = view.findViewById(R.id.audio_button);
            // Programmatic setChecked calls from the tab handlers and onCompletion also land here,
            // so they start or pause playback too.
            audioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                    Log.d("소리미사 isChecked", String.valueOf(isChecked));
                    togglePlayback(selectedTab, isChecked);
                }
            });

            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e) {
                    }

                    super.run();
                }
            };
            t.start();

            // Runs after the tab and player views are bound, because the response handler uses
            // them.
            requestMusicUrls();

            super.onViewCreated(view, savedInstanceState);
        }

        /**
         * Starting colors the selected tab blue and the other near-black. Stopping resets only the
         * selected tab. Any selectedTab other than 1 is treated as the second tab.
         */
        void updateTabColors(boolean newState) {
            if (newState) {
                if (selectedTab == 1) {
                    mp3TabButton.setTextColor(Color.parseColor("#1c8adb"));
                    apTabButton.setTextColor(Color.parseColor("#010101"));
                } else {
                    mp3TabButton.setTextColor(Color.parseColor("#010101"));
                    apTabButton.setTextColor(Color.parseColor("#1c8adb"));
                }
            } else {
                if (selectedTab == 1) {
                    mp3TabButton.setTextColor(Color.parseColor("#010101"));
                } else {
                    apTabButton.setTextColor(Color.parseColor("#010101"));
                }
            }
        }

        /**
         * newMode chooses the stream URL and newState chooses start or pause. Network problems
         * only raise an alert, and the method goes on to try playback. The final mode is recorded
         * for both starting and stopping.
         */
        void togglePlayback(final int newMode, boolean newState) {
            Log.d("checked", String.valueOf(newState));
            if (newState) {
                //인터넷 연결 체크
                if (BaseActionBarActivity.isNetworkAvailable(getActivity())) {
                    // Connected but not on Wi-Fi: a data usage notice is shown.
                    if (!isWifiConnected(getActivity()))
                        showAlert(getString(R.string.app_name), getString(R.string.dialog_network_alert));
                }
                else {
                    // getString needs the fragment to be attached, so the offline alert is skipped
                    // otherwise.
                    if(isAdded()){
                        showAlert(getString(R.string.app_name), getString(R.string.dialog_network_err));
                    }
                }

                updateTabColors(newState);

                soundArea.setVisibility(View.VISIBLE);
                // The fade-in starts at once, but the bar is made visible only 500 ms later, and
                // only if it was not showing already.
                if (loadingBar != null) {
                    if (loadingBar.getVisibility() != View.VISIBLE) {
                        Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                        loadingBar.startAnimation(fadeIn);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                loadingBar.setVisibility(View.VISIBLE);
                            }
                        }, 500);
                    }
                }

                boolean resume = false;
                try {

                    //재생 소스 초기화
                    if (mediaPlayer == null) {
                        // Listeners are attached once per new player. Tab switches null the field,
                        // so the next start builds a fresh player with its listeners.
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setOnCompletionListener(this);
                        mediaPlayer.setOnBufferingUpdateListener(this);
                        mediaPlayer.setOnPreparedListener(this);
                    }
                    // A mode other than 1 or 2 leaves currentUrl as it was.
                    if (newMode == 1) currentUrl = mp3Url;
                    if (newMode == 2) currentUrl = apUrl;
                    Log.d("checked-url", String.valueOf(currentUrl));
                    mediaPlayer.setDataSource(currentUrl);
                    mediaPlayer.prepareAsync(); //비동기식으로 준비, onPrepared 에서 재생.
                } catch (IllegalStateException e) {
                    // The player already holds its source, after a pause: it resumes below.
                    resume = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // The source could not be set: unchecking shows the player stopped.
                    audioButton.setChecked(false);
                    return;
                }
                // A source set just now starts in onPrepared. On a player that already held it, a
                // call made while already playing pauses instead of starting.
                if (resume) {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    } else {
                        mediaPlayer.pause();
                    }

                    scheduleProgressUpdate(); //duration 주기적 업데이트를 위해 실행.
                }
                playerIdle = false;
            } else {

                Log.d("소리미사 checked", "stop 멈춤");
                // The player keeps its source while paused, so the next start reaches the resume
                // path instead of preparing again.
                if (mediaPlayer != null)
                    mediaPlayer.pause();
                //pause 중에는 loadingBar 없앰.
                loadingBar.setVisibility(View.INVISIBLE);

                updateTabColors(newState);
                playerIdle = true;
            }
            currentMode = newMode;
        }
        @Override
        public void onDestroy() {
            Log.d(logTag, "onDestroy");
            super.onDestroy();
            // A non-empty URL means a source was requested, and a playing stream is stopped before
            // release.
            if (!currentUrl.equals("")) {
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();
            }
            // Clears pending progress callbacks so none of them runs against the released player.
            handler.removeCallbacksAndMessages(null);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);

        // Same key as putSongExtra and newInstance. The title below assumes the extra is present.
        song = getIntent().getParcelableExtra("item"); //name, content 들어있음.

        setActionBarTitle(song.getNumber()+"."+song.getTitle());
        setBackButtonListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Removes the fragment only when this instance added it, then closes the screen.
                song=null;
                if(contentFragment != null) getSupportFragmentManager().beginTransaction().remove(contentFragment).commit();
                finish();
            }
        });
        // Passes the song and the two image URLs to the image screen. Without a network, a Korean
        // toast saying a connection is needed is shown instead.
        setActionButton(R.drawable.ic_actionbar_viewer, R.id.actionBarRefresh, new View.OnClickListener() {
            public void onClick(View view) {
                if (BaseActionBarActivity.isNetworkAvailable(getApplicationContext())) {
                    Intent intent = new Intent(getBaseContext(), SongImageActivity.class);
                    intent.putExtra("item", (Parcelable) song);
                    intent.putExtra("singleImgURL", singleImgUrl);
                    intent.putExtra("conImgURL", conImgUrl);
                    Log.d("imgSingleUrl1", singleImgUrl);
                    Log.d("imgMixUrl1", conImgUrl);
                    startActivity(intent);
                }else{
                    Toast.makeText(getApplicationContext(), "네트워크 연결이 필요합니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment is tagged with its logTag, and the field keeps it for removal on back. A
        // restored activity already has its fragment back.
        if (savedInstanceState == null) fragmentTransaction.add(R.id.container, contentFragment = SongContentFragment.newInstance(song), SongContentFragment.logTag);
        fragmentTransaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState (Bundle savedInstanceState ,PersistableBundle outPersistentState) {
        super.onSaveInstanceState(savedInstanceState,outPersistentState);
    }

}
