/*
 * Shows one Section as a screen with a date header, a list of its Devotion rows and a player for
 * up to two remote audio streams. The activity reads the Section from its intent and adds the
 * fragment once; the fragment reads it back in onAttach, fills the header and list in
 * onViewCreated, then asks the server through checkSori which streams exist. The tab buttons set
 * selectedType and toggle the audio checkbox, whose listener is the single way into playAudio.
 * playAudio creates or reuses one MediaPlayer, and onPrepared starts it and the one-second
 * progress loop. The flags stopped, selectedType and audioType are shared by the tab handlers, the
 * checkbox and the player callbacks.
 */
package kr.or.zaltanix.goodnews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

import app.base.BaseFragment;
import app.model.Devotion;
import app.model.Section;

import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

/**
 * Hosts the content fragment under the action bar: back finishes the activity, the menu button
 * opens MenuActivity, and a text button opens the HTML view of the same Section.
 */
public class MissaContentActivity extends FinishOnExitActivity {

    /**
     * Stores the Section under the key "item", the key that onCreate reads back, and returns the
     * same intent so calls can be chained.
     */
    public static Intent withItem(Intent intent, Section item) {
        intent.putExtra("item", item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        setActionBarTitle(getString(R.string.text_missa));
        setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setMenuButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), MenuActivity.class);
                startActivity(intent);
            }
        });
        // The fragment dereferences this Section with no null check, so callers must supply it,
        // for example through withItem. It is final so the text-button listener can capture it and
        // pass the same Section on.
        final Section item = getIntent().getParcelableExtra("item");

        FragmentManager fm = getSupportFragmentManager();
        // The fragment is registered under its TAG. A restored activity already has it back.
        if (savedInstanceState == null) fm.beginTransaction().add(R.id.container, MissaContentFragment.newInstance(item), MissaContentFragment.TAG).commit();


        //action menu setting......
        setActionTextButton("미사통상문", R.id.actionBarTextMenu1,  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the same Section under the same "item" key.
                Intent intent = new Intent(getBaseContext(), MissaContentHTMLActivity.class);
                intent.putExtra("item", item);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

    }

    /**
     * Implements the three MediaPlayer listeners so that the player it creates can register the
     * fragment itself as the target for buffering, completion and prepared callbacks.
     */
    public static class MissaContentFragment extends BaseFragment implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
        /**
         * Used both as the fragment's tag in the transaction and as a log prefix.
         */
        public static final String TAG = "MissaContentActivity$d";

        /**
         * Restored from the arguments in onAttach. ItemAdapter also inserts a header entry into
         * this Section's item list.
         */
        private Section item;

        private CheckBox audioButton;
        private LinearLayout  tabArea;
        private LinearLayout  soundArea;
        private TextView soriButton;
        private TextView lectureButton;
        private TextView titleText;
        /**
         * Holds the type passed to the last playAudio call, whether it played or paused. The tab
         * handlers compare it with the new tab to decide whether the player must be released
         * first.
         */
        private int audioType = 0; //none select 0, soriaudio 1, lectureaudio 2

        /**
         * The Section travels in the arguments bundle, which the framework keeps across
         * recreation, so onAttach can always restore it.
         */
        public static final MissaContentFragment newInstance(Section item) {
            MissaContentFragment f = new MissaContentFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("item", item);
            f.setArguments(bundle);
            return f;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Arguments are read only when the fragment is attached to an Activity context;
            // otherwise item stays null.
            if (context instanceof Activity) {
                Bundle bundle = getArguments();
                if (bundle != null) {
                    item = bundle.getParcelable("item");
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_missa_content, container, false);
        }



        /**
         * The stream URL for the chosen type, set in playAudio from url or secondUrl.
         */
        private String currentUrl;
        /**
         * Filled only when the server reports success for the first stream; until then it keeps
         * its earlier value.
         */
        private String url;
        /**
         * The second stream's URL and display title, set together from the same response.
         */
        private String secondUrl;
        private String title;
        private MediaPlayer mediaPlayer;
        private SeekBar seekBar;
        private TextView passTimeText;
        private TextView dueTimeText;
        /**
         * Stream length in milliseconds, set in onPrepared. Seeking and progress use it.
         */
        private int duration;
        /**
         * True while the checkbox is unchecked. The tab handlers use it both for sound-area
         * visibility and for the checked state they set.
         */
        private boolean stopped = true;
        /**
         * The tab tapped last: 1 is the first stream and 2 is the second. The checkbox listener
         * passes it to playAudio.
         */
        private int selectedType = 0; //첫번째거 1, 강론말씀 2
        private View loadingBar;

        @Override
        public void onResume(){
            super.onResume();

        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {

            Log.d("onViewCreated","onViewCreated");
            TextView tvyyyy = view.findViewById(R.id.yyyy);
            TextView tvmmdd = view.findViewById(R.id.mmdd);
            TextView tvweek = view.findViewById(R.id.week);


            // For "everyday", monthDay is read as eight digits: year first, then a two-digit month
            // and a two-digit day. The last three characters of secondaryText are taken as the
            // weekday name. A short or null string throws, and the catch then shows secondaryText
            // alone, with year and weekday hidden.
            if(item.getScope().equals("everyday")) {
                try{

                    tvyyyy.setText(item.getMonthDay().substring(0, 4)+" / ");
                    tvmmdd.setText(item.getMonthDay().substring(4, 6) + "." +item.getMonthDay().substring(6, 8));

                    String dayofweek=item.getSecondaryText();
                    dayofweek=dayofweek.substring(dayofweek.length()-3,dayofweek.length());
                    // A secondaryText that ends in "수요일" shows " / Wednesday".
                    tvweek.setText(" / "+toEnglishDay(dayofweek));
                }catch (Exception e){
                    tvyyyy.setVisibility(View.GONE);
                    tvweek.setVisibility(View.GONE);
                    tvmmdd.setText(item.getSecondaryText());
                }
            }else if(item.getScope().equals("devotion")){
                try {

                    // Parsing to int drops a leading zero, so "07" becomes 7. Other scopes leave
                    // the three header views as laid out.
                    String strMonth=item.getMonthDay().substring(4, 6);

                    int month=Integer.parseInt(strMonth);


                    tvmmdd.setText(String.valueOf(month) + "월 신심미사");
                }catch (Exception e){
                    tvyyyy.setVisibility(View.GONE);
                    tvweek.setVisibility(View.GONE);
                    tvmmdd.setText(item.getSecondaryText());
                }
            }

            ListView listView = view.findViewById(R.id.listView);
            listView.setDivider(null);
            // The adapter's constructor inserts the header row into item's list, so the list shows
            // one more row than the Section had.
            listView.setAdapter(new ItemAdapter());

            tabArea = view.findViewById(R.id.tabArea);

            soriButton = view.findViewById(R.id.btnSoriMissa);
            lectureButton = view.findViewById(R.id.btnTodayLecture);
            soundArea = view.findViewById(R.id.soundArea);
            titleText = view.findViewById(R.id.titleText);

            loadingBar = view.findViewById(R.id.loadingbar);
            loadingBar.setVisibility(View.INVISIBLE);

            seekBar = view.findViewById(R.id.audio_seek);
            // With a maximum of 99, progress is a whole percent. updateProgress writes the integer
            // percent, and onBufferingUpdate writes the secondary percent.
            seekBar.setMax(99);
            seekBar.setProgress(0);
            passTimeText = view.findViewById(R.id.audio_pass);
            dueTimeText = view.findViewById(R.id.audio_due);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Seeking happens only when the user moves the bar during playback. The
                    // setProgress calls in updateProgress pass fromUser as false, so they never
                    // loop back into seekTo. For a 250000 ms stream, each step is 2500 ms, so
                    // progress 40 seeks to 100000 ms.
                    if(mediaPlayer!=null){
                        if(fromUser && mediaPlayer.isPlaying()) {
                            int pass = duration / 100 * seekBar.getProgress();
                            mediaPlayer.seekTo(pass);

                            updateTimeText();
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBare) {
                }
            });



            audioButton = view.findViewById(R.id.audio_button);
            // CompoundButton notifies only on a real change of state, so the tab handlers'
            // setChecked calls reach playAudio only when they flip the box.
            audioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.d("소리미사 isChecked",String.valueOf(isChecked));

                    playAudio(selectedType,isChecked);

                }
            });

            new Thread(){
                @Override
                public void run() {

                    try{
                        Thread.sleep(3000);
                    }catch (Exception e){}
                    super.run();
                }
            }.start();

            // Runs after the views are found, because its response handler shows and wires
            // tabArea, soundArea and both tab buttons.
            checkSori();
            super.onViewCreated(view, savedInstanceState);
        }

        /**
         * Posts the Section id to the server and reads two independent results, "result" with
         * "url" and "result2" with "url2" and "title2". If either succeeds, the tab area is shown;
         * a tab without a stream is dimmed to 0.3 alpha and gets no click listener. Network errors
         * are ignored, so the sound area stays hidden.
         */
        private void checkSori(){
            // Reset to empty so onDestroy can tell whether any audio source was ever chosen. The sound
            // area stays hidden until a response arrives.
            currentUrl = "";
            soundArea.setVisibility(View.GONE);

            // Offline, no request is sent, so the tab buttons never get listeners.
            if (!BaseActionBarActivity.isNetworkAvailable(getApp())) {
                soundArea.setVisibility(View.GONE);
                return;
            }


            RequestQueue queue = getApp().getRequestQueue();
            Request request = new StringRequest(Request.Method.POST, "https://api.service.example/app/missa/checkMissaSori.asp",
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);

                                String result = jsonObj.getString("result");

                                Log.d(TAG + "response", response);

                                if(result.equals("success")) {
                                    url = jsonObj.getString("url");
                                }

                                // getString throws when "result2" is absent. The catch below then
                                // swallows it, so the first stream alone is never offered in that
                                // case.
                                String result2 = jsonObj.getString("result2");
                                if(result2.equals("success")) {
                                    secondUrl = jsonObj.getString("url2");
                                    title = "가톨릭평화방송-" + jsonObj.getString("title2");
                                }

                                Log.d("urlsori",url+"   "+secondUrl);
                                if (result.equals("success") || result2.equals("success")) {
                                    tabArea.setVisibility(View.VISIBLE);
                                    if(result.equals("success") ) {
                                        // Tapping shows the sound area only while stopped. If the
                                        // player holds the other stream, it is released so
                                        // playAudio builds a new one. If the box is already
                                        // checked, setChecked(true) would not fire, so playAudio
                                        // is called directly. Otherwise setChecked(stopped)
                                        // toggles: when stopped it checks and plays, and when
                                        // playing it unchecks and pauses.
                                        soriButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Log.d("be checked ",String.valueOf(stopped));
                                                soundArea.setVisibility(stopped ?View.VISIBLE : View.GONE);
                                                selectedType = 1;

                                                if (audioType == 2) {
                                                    mediaPlayer.reset();
                                                    mediaPlayer.release();
                                                    mediaPlayer = null;

                                                    if (audioButton.isChecked()) {
                                                        playAudio(selectedType, true);
                                                        return;
                                                    }
                                                }

                                                audioButton.setChecked(stopped);
                                            }
                                        });
                                    }else{
                                        soriButton.setAlpha(0.3f);
                                    }

                                    if(result2.equals("success")) {
                                        // Mirrors the first tab's handler for stream type 2,
                                        // releasing the player when it last held type 1.
                                        lectureButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Log.d("be checked ",String.valueOf(stopped));
                                                soundArea.setVisibility(stopped ?View.VISIBLE : View.GONE);
                                                selectedType = 2;

                                                if (audioType == 1) {
                                                    mediaPlayer.reset();
                                                    mediaPlayer.release();
                                                    mediaPlayer = null;

                                                    if (audioButton.isChecked()) {
                                                        Log.d("be checked 1",String.valueOf(stopped));
                                                        playAudio(selectedType, true);
                                                        return;
                                                    }else{
                                                        Log.d("be checked 2",String.valueOf(stopped));
                                                    }

                                                }else{
                                                    Log.d("be checked 3",String.valueOf(stopped));

                                                }

                                                audioButton.setChecked(stopped);

                                            }
                                        });
                                    }else{
                                        lectureButton.setAlpha(0.3f);
                                    }

                                }else{
                                    tabArea.setVisibility(View.GONE);
                                    soundArea.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d(TAG + "response", e.toString());
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }){
                // Sends the form body: missaid from the Section id and a fixed app value. UTF-8
                // encoding keeps non-ASCII values intact.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("missaid", item.getId());
                    params.put("app","goodnews");

                    Log.d("isBookmark",String.valueOf(params));
                    return params;
                }

                @Override
                protected String getParamsEncoding() {
                    return "utf-8";

                }




            };
            // Allows 50 seconds per attempt, with Volley's default retry count and backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);

        }

        /**
         * Matches the seven Korean weekday names exactly. Any other string is returned unchanged
         * and shown as it is.
         */
        private String toEnglishDay(String day){
            if("월요일".equals(day)){
                return "Monday";
            }else if("화요일".equals(day)){
                return "Tuesday";
            }else if("수요일".equals(day)){
                return "Wednesday";
            }else if("목요일".equals(day)){
                return "Thursday";
            }else if("금요일".equals(day)){
                return "Friday";
            }else if("토요일".equals(day)){
                return "Saturday";
            }else if("일요일".equals(day)){
                return "Sunday";
            }else{
                return day;
            }
        }

        /**
         * due is the time left; pass equals the current position. For a 180000 ms stream at 65000
         * ms, this shows "1:05" and "- 1:55". A position past the reported length makes due
         * negative, which stops playback, unchecks the box and resets the bar and labels.
         */
        private void updateTimeText(){
            int due = duration - mediaPlayer.getCurrentPosition();
            int pass = duration - due;
            Log.d("소리미사", " pass : " + String.valueOf(pass));
            Log.d("소리미사", " due : " + String.valueOf(due));

            if (due < 0) {
                mediaPlayer.stop();
                audioButton.setChecked(false);
                seekBar.setProgress(0);
                passTimeText.setText(formatTime(0));
                dueTimeText.setText("- " + formatTime(duration));
            } else {
                passTimeText.setText(formatTime(pass));
                dueTimeText.setText("- " + formatTime(due));
            }
        }

        /**
         * Gives minutes and zero-padded seconds: 65000 ms gives "1:05", and 9000 ms gives "0:09".
         */
        private String formatTime(int millis) {
            int seconds = millis / 1000;
            int dayDivisor = 60 * 60 * 24;
            int hourDivisor = 60 * 60;
            int minuteDivisor = 60;
            int days = seconds / dayDivisor;
            int hours = (seconds - (days * dayDivisor)) / hourDivisor;
            int minutes = (seconds - (days * dayDivisor) - (hours * hourDivisor)) / minuteDivisor;
            int remainingSeconds = seconds % 60;
            String sRemainingSeconds = remainingSeconds < 10 ? "0" + String.valueOf(remainingSeconds) : String.valueOf(remainingSeconds);

            String result = minutes + ":" + sRemainingSeconds;
            return result;
        }

        /**
         * Converts the position to a percent in float before the int cast: 45000 of 180000 gives
         * 25. While playing, it posts itself and updateTimeText again after 1000 ms. The loop ends
         * on the first tick that finds the player paused. onDestroy clears anything pending.
         */
        private void updateProgress(){
            int currentPosition = mediaPlayer.getCurrentPosition();
            int total = duration;

            float percent = (float)currentPosition / total * 100;

            seekBar.setProgress((int)percent);

            if (mediaPlayer.isPlaying()) {
                Runnable notification = new Runnable() {
                    public void run() {
                        updateProgress();
                        updateTimeText();
                    }
                };
                handler.postDelayed(notification,1000);
            }
        }

        /**
         * When checked, the selected tab gets the highlight colour and the other tab the dark one.
         * When unchecked, only the selected tab is set back to dark.
         */
        void  updateTabColors(boolean isChecked){
            if(isChecked) {

                if (selectedType != 1) {
                    soriButton.setTextColor(Color.parseColor("#010101"));
                    lectureButton.setTextColor(Color.parseColor("#1c8adb"));
                } else {
                    lectureButton.setTextColor(Color.parseColor("#010101"));
                    soriButton.setTextColor(Color.parseColor("#1c8adb"));
                }
            }else{
                if(selectedType==1){
                    soriButton.setTextColor(Color.parseColor("#010101"));
                }else{
                    lectureButton.setTextColor(Color.parseColor("#010101"));
                }
            }
        }

        /**
         * A checked call starts or resumes the stream for the given type, and an unchecked call
         * pauses. The network alerts only warn, and playback is still attempted. An error other
         * than IllegalStateException while setting the source unchecks the box; that re-enters
         * this method on the pause path, then returns. audioType records the type on both paths.
         */
        void playAudio(int type, boolean isChecked){
            Log.d("checked",String.valueOf(isChecked));
            if(isChecked){
                if(!BaseActionBarActivity.isNetworkAvailable(getActivity())){
                    if(isAdded()){
                        showAlert(getString(R.string.app_name), getString(R.string.dialog_network_err));
                    }
                }else  if (!BaseFragment.isWifiConnected(getActivity())) {
                    showAlert(getString(R.string.app_name), getString(R.string.dialog_network_alert));
                }

                updateTabColors(true);
                soundArea.setVisibility(View.VISIBLE);
                // Fades the loading bar in and makes it visible after 500 ms, unless it is already
                // visible.
                if(loadingBar!=null && loadingBar.getVisibility()!=View.VISIBLE) {
                    Animation fade = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                    loadingBar.startAnimation(fade);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingBar.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                }
                boolean resume = false;
                try{
                    // The player is kept across calls and released only by the tab handlers on a
                    // type switch, or in onDestroy.
                    if(mediaPlayer == null){
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setOnCompletionListener(this);
                        mediaPlayer.setOnBufferingUpdateListener(this);
                        mediaPlayer.setOnPreparedListener(this);
                    }

                    // Type 0 matches neither branch and leaves currentUrl unchanged.
                    if (type == 1) {
                        currentUrl = url;
                    }
                    if (type == 2) {
                        currentUrl = secondUrl;
                    }
                    Log.d("checked-url",String.valueOf(currentUrl));
                    // The player is kept after a pause. On a resume of the same type it already
                    // holds a source, so MediaPlayer rejects a second setDataSource with
                    // IllegalStateException. The catch below takes it as a resume, and start()
                    // then continues from the paused position. A new source is prepared off the
                    // UI thread and onPrepared starts it.
                    mediaPlayer.setDataSource(currentUrl);
                    mediaPlayer.prepareAsync();


                }catch (IllegalStateException e){
                    resume = true;
                }catch (Exception e){
                    e.printStackTrace();
                    // The source could not be set: unchecking shows the player stopped.
                    audioButton.setChecked(false);
                    return;
                }

               // Type 1 shows a fixed credit line; any other type shows the title from the server
               // response.
               if (type == 1) {
                   titleText.setText("소리미사는 서울성동장애인복지관 녹음봉사회에서 녹음한 것입니다.");
                } else {
                   titleText.setText(title);
                }

                // On a resume, a paused player restarts and a playing one pauses, and the progress
                // loop is restarted.
                if(resume){
                    if(!mediaPlayer.isPlaying()){
                        mediaPlayer.start();
                    }else{
                        mediaPlayer.pause();
                    }

                    updateProgress();
                }
                stopped = false;
            }else {
                Log.d("소리미사 checked", "stop 멈춤");
                // Unchecking before anything was ever played leaves the player null, so the pause
                // is skipped.
                if(mediaPlayer!=null) {
                    mediaPlayer.pause();
                }
                loadingBar.setVisibility(View.INVISIBLE);
                updateTabColors(false);
                stopped = true;
            }
            audioType = type;
        }

        /**
         * Stops any playing stream, then clears pending progress callbacks before releasing the
         * player. Without that order, a queued updateProgress could run against a released player.
         */
        @Override
        public void onDestroy(){
            super.onDestroy();
            if(!currentUrl.equals("") && mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            handler.removeCallbacksAndMessages(null);
            if(mediaPlayer!=null){
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        /**
         * The buffered percent goes to the secondary progress; 100 fills the bar, whose maximum is
         * 99.
         */
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            Log.d("소리미사", "onBufferingUpdate"+String.valueOf(percent));
            seekBar.setSecondaryProgress(percent);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.d("소리미사", "onCompletion");
            // Unchecking fires the listener, which pauses and resets the tab colours. A stream
            // that fails to prepare also ends here.
            audioButton.setChecked(false);
            stopped = true;
        }

        /**
         * Stores the duration before starting, so the percent, seek and time-label calculations
         * have it. updateProgress then begins the one-second loop.
         */
        @Override
        public void onPrepared(MediaPlayer mp) {
            duration = mp.getDuration();
            mp.start();
            updateProgress();
        }



        /**
         * Renders two row kinds, chosen by Devotion.getType. Type 1 is a header with a title only;
         * any other type is a content row with an optional title and body. Text sizes are fixed dp
         * values multiplied by the app's font scale.
         */
        private class ItemAdapter extends BaseAdapter {
            private double fontScale;
            private boolean largeFont = false;
            private final int titleTextSize = 20;
            private final int contentTextSize = 15;
            private final int padding = 5;

            public ItemAdapter() {
                Log.d("itemsize=",String.valueOf(item.getItems().size()));
                // Inserts a header row ahead of the Devotion entries. Category "A" and primary
                // "B" give "(A)B".
                item.getItems().add(0,new Devotion("("+item.getCategory()+")"+item.getPrimaryText()));
                largeFont = getApp().getFontSize() == 1;
                fontScale = getApp().getFontScale();
            }

            /**
             * ListView needs getItemViewType to stay within 0 to count-1, so every Devotion type
             * must be 0 or 1.
             */
            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                return item.getItems().get(position).getType();
            }

            @Override
            public int getCount() {
                return item.getItems().size();
            }

            @Override
            public Devotion getItem(int position) {
                return item.getItems().get(position);
            }

            @Override
            public long getItemId(int position) {
                // Ids are positions, so they are stable only while the list is not changed.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater;
                ViewHolder holder;

                // Because the row kinds are declared as view types, a recycled view always has the
                // layout for its row, so the holder's fields match it.
                if (convertView == null) {
                    holder = new ViewHolder();

                    if(getItemViewType(position) != 1){
                        inflater = LayoutInflater.from(getActivity());
                        convertView = inflater.inflate(R.layout.row_missa_content, parent, false);
                        holder.titleView = convertView.findViewById(R.id.title);
                        holder.contentView = convertView.findViewById(R.id.content);
                    }else{
                        inflater = LayoutInflater.from(getActivity());
                        convertView = inflater.inflate(R.layout.row_header_missa, parent, false);
                        holder.titleView = convertView.findViewById(R.id.title);
                    }

                    convertView.setTag(holder);
                } else {

                    holder = (ViewHolder)convertView.getTag();
                }

                final Devotion devotion = getItem(position);

                // Header rows show only the kind text, at the title size.
                if(devotion != null && devotion.getType()==1){

                    //Category
                    holder.titleView.setText(devotion.getKind());
                    // The unit is dp, so the system font setting has no effect and only the app's
                    // fontScale does. For example, 20 * 1.5 gives 30 dp after the int cast.
                    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(titleTextSize * fontScale));

                }else{


                    String title=devotion.getKind();

                    // Visibility is set on both branches because recycled rows may carry an
                    // earlier state. A blank kind hides the title, and any other kind gets a
                    // bullet prefix.
                    if(title.trim().equals("")){
                        holder.titleView.setVisibility(View.GONE);
                    }else{
                        holder.titleView.setVisibility(View.VISIBLE);
                        holder.titleView.setText("● "+title);
                        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (titleTextSize * fontScale));
                    }

                    holder.contentView.setText(devotion.getContentText());
                    // Content text uses 15 dp times the font scale; a scale of 1.2 gives 18 after
                    // the int cast.
                    holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (contentTextSize * fontScale));

                }

                return convertView;
            }

            /**
             * contentView stays null for header rows, whose layout has no content view.
             */
            private class ViewHolder {
                private TextView titleView;
                private TextView contentView;
            }
        }
    }

}
