/*
 * Lets the user edit one notice's alarm settings: on or off, male or female voice, deadline time
 * and a seven-day repeat mask. The activity takes a NoticeItem from its "item" intent extra and
 * hands it to the fragment through its arguments. The fragment fills its widgets from the item,
 * then keeps every later edit in its own fields and sets a changed flag. saveSettings, run by the
 * save button or the activity's back button, writes those fields to the notice table. It then
 * stores the whole table as JSON under the "prayerAlarm" preference and asks the app to reschedule
 * alarms for the item's seq.
 */
package kr.or.zaltanix.goodnews.notice;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment;
import app.database.GospelDatabaseHelper;

import kr.or.zaltanix.goodnews.FinishOnExitActivity;
import kr.or.zaltanix.goodnews.R;

import app.model.NoticeItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the item read from the intent and the fragment it creates, so the back and action buttons
 * can call into that fragment.
 */
public class TodoScheduleActivity extends FinishOnExitActivity {

    /**
     * Assigned in onCreate before any button listener can fire; both toolbar listeners depend on
     * it.
     */
    private TodoSettingFragment settingFragment;
    private NoticeItem item;

    /**
     * Holds the editing state for one notice, seeded from the item in onViewCreated and written
     * back to the database only by saveSettings.
     */
    public static class TodoSettingFragment extends BaseFragment {

        /**
         * Used as the fragment's tag when the activity adds it, and as the prefix of this class's
         * log tags.
         */
        public static final String TAG = TodoScheduleActivity.class.getSimpleName() + "$" + "c";

        /**
         * Placeholder of 12:00; onViewCreated overwrites it from the item's deadline.
         */
        private int hour = 12;
        /**
         * Paired with hour; set from the item's deadline in onViewCreated, then from every time
         * picker change.
         */
        private int minute = 0;
        private TimePicker timePicker;
        private String soundFm;
        private String soundName;
        /**
         * Created on the first preview; saveSettings resets it, which stops any preview still
         * playing.
         */
        private MediaPlayer player;
        /**
         * Each day flag is "1" or "0", mirroring its checkbox; yoilString joins them in
         * Sunday-to-Saturday order.
         */
        private String sunFlag;
        private String monFlag;
        private String tueFlag;
        private String wedFlag;
        private String thuFlag;
        private String friFlag;
        private String satFlag;
        private CheckBox mondayBox;
        private CheckBox tuesdayBox;
        private CheckBox wednesdayBox;
        private CheckBox thursdayBox;
        private CheckBox fridayBox;
        private CheckBox saturdayBox;
        private CheckBox sundayBox;
        /**
         * Set by every listener below; it gates the database write in saveSettings and the delayed
         * finish in the activity, and only the save button clears it.
         */
        private boolean changed = false;
        private TextView deadLineView;
        private NoticeItem item;
        /**
         * 1 when alarms are on, 0 when off; it is written to the donotice column.
         */
        private int doNotice;

        public TodoSettingFragment() {
            // Required empty public constructor
        }

        /**
         * Builds a raw resource name as the item's song plus the voice letter. During the Easter
         * period it appends "2" for seq 1001, 1003 and 1004, so a song of "s" with voice "f" gives
         * "sf2". The Easter value must not be null, because equals is called on it.
         */
        private String buildSoundName(String fm) {
            String fileName = item.getSong() + fm;

            Log.d("isEaster", getApp().getEasterPeriod());

            // these notices have a separate sound file during the Easter season
            if (getApp().getEasterPeriod().equals("Y") && (item.getSeq() == 1001 || item.getSeq() == 1003 || item.getSeq() == 1004)){
                fileName += "2";
            }

            Log.d("isEaster", fileName);

            return fileName;
        }

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment TodoSettingFragment.
         */
        public static TodoSettingFragment newInstance(NoticeItem item) {
            // Stores the item in the arguments bundle under "item", the key onCreate reads back.
            // Fragment arguments are kept when the framework recreates the fragment.
            TodoSettingFragment fragment = new TodoSettingFragment();
            Bundle args = new Bundle();
            args.putParcelable("item", item);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Hours 0 to 11 count as morning; 12 to 23 count as afternoon.
         */
        private boolean isAM(int hour) {
            return hour < 12;
        }

        /**
         * Pads values below 10 with a leading zero, so 7 gives "07" and 12 gives "12".
         */
        private static String padTwoDigits(int number) {
            return (number >= 10) ? String.valueOf(number) : "0" + String.valueOf(number);
        }

        /**
         * Prefixes the morning or afternoon marker to the 24-hour value as it is, so 14 gives the
         * afternoon marker followed by "14".
         */
        private String formatTime12(int hour) {
            return ((isAM(hour)) ? "오전 " : "오후 ") + padTwoDigits(hour);
        }

        /**
         * setHour and setMinute exist only from API 23; older devices use the setCurrentHour and
         * setCurrentMinute pair instead.
         */
        private void setPickerTime(TimePicker picker, int hour, int minute) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                picker.setHour(hour);
                picker.setMinute(minute);
            } else {
                picker.setCurrentHour(hour);
                picker.setCurrentMinute(minute);
            }
        }

        /**
         * Shows the time as marker, padded hour, ":" and padded minute, so 9 and 5 give the
         * morning marker followed by "09:05".
         */
        private void showDeadLine(TextView view, int hour, int minute) {
            StringBuilder sb = new StringBuilder();
            sb.append(formatTime12(hour));
            sb.append(":");
            sb.append(padTwoDigits(minute));
            view.setText(sb);
        }

        /**
         * Order must match the positions read in onViewCreated, e.g. Monday and Friday only gives "0100010".
         */
        private String yoilString() {
            return sunFlag + monFlag + tueFlag + wedFlag + thuFlag + friFlag + satFlag;
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        /**
         * Binds the views, loads the item's state into the widgets and fields, and only then
         * attaches listeners. Because of that order, the initial check and setTime calls do not
         * set changed and do not play a preview.
         */
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            timePicker = view.findViewById(R.id.time_picker);
            deadLineView = view.findViewById(R.id.deadLine);
            RadioGroup doNoticeGroup = view.findViewById(R.id.doNoticeGroup);
            RadioGroup soundfmGroup = view.findViewById(R.id.soundFM_Group);
            Button alarmSaveButton = view.findViewById(R.id.alarmSave);
            sundayBox = view.findViewById(R.id.sun);
            mondayBox = view.findViewById(R.id.mon);
            tuesdayBox = view.findViewById(R.id.tue);
            wednesdayBox = view.findViewById(R.id.wed);
            thursdayBox = view.findViewById(R.id.thur);
            fridayBox = view.findViewById(R.id.fri);
            saturdayBox = view.findViewById(R.id.sat);

            // Any doNotice value other than 1 is shown and kept as off.
            if (item.getDoNotice() == 1) {
                doNoticeGroup.check(R.id.doNotice_yes);
                doNotice = 1;
            } else {
                doNoticeGroup.check(R.id.doNotice_no);
                doNotice = 0;
            }

            // Any voice other than "m" falls back to female, "f".
            if (item.getSoundFm().equals("m")) {
                soundfmGroup.check(R.id.soundFM_man);
                soundFm = "m";
            } else {
                soundfmGroup.check(R.id.soundFM_Female);
                soundFm = "f";
            }

            soundName = buildSoundName(soundFm);

            // The deadline must hold two numbers split by ":", such as "07:05", which gives 7 and
            // 5. Any other form throws while parsing.
            String[] dt = item.getDeadline().split(":");
            showDeadLine(deadLineView, Integer.parseInt(dt[0]), Integer.parseInt(dt[1]));
            setPickerTime(timePicker, Integer.parseInt(dt[0]), Integer.parseInt(dt[1]));
            hour = Integer.parseInt(dt[0]);
            minute = Integer.parseInt(dt[1]);

            // The yoil string must have at least seven characters; index 0 is Sunday and index 6
            // is Saturday, the same order yoilString writes back.
            if (item.getYoil().substring(0,1).equals("1")) {
                sundayBox.setChecked(true);
                sunFlag = "1";
            } else {
                sundayBox.setChecked(false);
                sunFlag = "0";
            }
            if (item.getYoil().substring(1,2).equals("1")) {
                mondayBox.setChecked(true);
                monFlag = "1";
            } else {
                mondayBox.setChecked(false);
                monFlag = "0";
            }
            if (item.getYoil().substring(2,3).equals("1")) {
                tuesdayBox.setChecked(true);
                tueFlag = "1";
            } else {
                tuesdayBox.setChecked(false);
                tueFlag = "0";
            }
            if (item.getYoil().substring(3,4).equals("1")) {
                wednesdayBox.setChecked(true);
                wedFlag = "1";
            } else {
                wednesdayBox.setChecked(false);
                wedFlag = "0";
            }
            if (item.getYoil().substring(4,5).equals("1")) {
                thursdayBox.setChecked(true);
                thuFlag = "1";
            } else {
                thursdayBox.setChecked(false);
                thuFlag = "0";
            }
            if (item.getYoil().substring(5,6).equals("1")) {
                fridayBox.setChecked(true);
                friFlag = "1";
            } else {
                fridayBox.setChecked(false);
                friFlag = "0";
            }
            if (item.getYoil().substring(6,7).equals("1")) {
                saturdayBox.setChecked(true);
                satFlag = "1";
            } else {
                saturdayBox.setChecked(false);
                satFlag = "0";
            }

            // Switching alarms on or off only updates the field and marks the state changed;
            // nothing is saved until saveSettings runs.
            doNoticeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.doNotice_yes:
                            doNotice = 1;
                            break;
                        case R.id.doNotice_no:
                            doNotice = 0;
                            break;
                    }
                    changed = true;
                }
            });

            // Each voice change rebuilds the sound name and plays a preview right away, so the
            // user hears the new voice before saving.
            soundfmGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    switch (checkedId) {
                        case R.id.soundFM_man:
                            soundFm = "m";
                            soundName = buildSoundName(soundFm);
                            TodoSettingFragment.this.playSound();
                            changed = true;

                            break;
                        case R.id.soundFM_Female:
                            soundFm = "f";
                            soundName = buildSoundName(soundFm);
                            TodoSettingFragment.this.playSound();
                            changed = true;
                            break;
                        default:
                            changed = true;
                            break;
                    }
                }
            });

            // The picker reports the hour from 0 to 23. The fields are qualified with this because
            // the parameters hide them.
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hour, int minute) {
                    changed = true;
                    TodoSettingFragment.this.hour  = hour;
                    TodoSettingFragment.this.minute = minute;

                    showDeadLine(deadLineView, hour, minute);
                }
            });

            // The click listener runs after the box has toggled, so isChecked already gives the
            // new state for the flag.
            sundayBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sunFlag = (((CheckBox)v) .isChecked()) ? "1" : "0";
                    changed = true;
                }
            });

            mondayBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monFlag = (((CheckBox)v) .isChecked()) ? "1" : "0";
                    changed = true;
                }
            });

            tuesdayBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tueFlag = (((CheckBox)v) .isChecked()) ? "1" : "0";
                    changed = true;
                }
            });

            wednesdayBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wedFlag = (((CheckBox)v) .isChecked()) ? "1" : "0";
                    changed = true;
                }
            });

            thursdayBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    thuFlag = (((CheckBox)v) .isChecked()) ? "1" : "0";
                    changed = true;
                }
            });

            fridayBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    friFlag = (((CheckBox)v) .isChecked()) ? "1" : "0";
                    changed = true;
                }
            });


            saturdayBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    satFlag = (((CheckBox)v) .isChecked()) ? "1" : "0";
                    changed = true;
                }
            });

            // Clearing changed after the save means a later back press skips the write and
            // finishes at once.
            alarmSaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveSettings();
                    changed = false;
                }
            });

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            return inflater.inflate(R.layout.fragment_todo_setting, container, false);
        }

        /**
         * Runs before onViewCreated, which reads item, so the item must be present in the
         * arguments.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            item    = getArguments().getParcelable("item");
        }

        /**
         * Plays the current voice's sample, looked up by name among the raw resources. A resource
         * with the name buildSoundName returns must exist for create to give a player.
         */
        public void playSound() {
            if (player == null) {
                player = new MediaPlayer();
            } else{
                player.reset();
            }

            Resources resources = getResources();

            String sndName = buildSoundName(soundFm);

            int soundResId = resources.getIdentifier(sndName, "raw", getActivity().getPackageName());
            Log.d(TAG + "isEaster", String.valueOf(sndName));
            player = MediaPlayer.create(getActivity(), soundResId);

            if (player.isPlaying()) {
                Log.d(TAG + "play1", String.valueOf(soundResId));
                player.stop();
            } else {
                Log.d(TAG + "play2", String.valueOf(soundResId));
            }

            player.start();
        }

        /**
         * Stops any preview, then, only if something changed, updates this item's row. It then
         * copies every notice row into the "prayerAlarm" preference and reschedules alarms for
         * this item's seq.
         */
        public void saveSettings() {
            Log.d(TAG + "valueChanged", String.valueOf(changed));
            Log.d(TAG + "soundFM", String.valueOf(soundFm));
            Log.d(TAG + "deadTime", String.valueOf(hour));
            Log.d(TAG + "deadMinute", String.valueOf(minute));
            Log.d(TAG + "yoil", String.valueOf(yoilString()));
            Log.d(TAG + "doNotice", String.valueOf(doNotice));

            if (player != null) {
                player.reset();
            }

            if (changed) {
                Toast.makeText(getHostActivity(), "설정 저장중입니다.", Toast.LENGTH_SHORT).show();
                try{
                    // Opens the database named "goodnews.db" for writing; the update and the full
                    // read below share this connection.
                    GospelDatabaseHelper dbHelper = new GospelDatabaseHelper(getHostActivity(), "goodnews.db");
                    SQLiteDatabase db = dbHelper.getWritableDatabase();

                    // Deadline is stored zero-padded as "HH:MM", e.g. 7 and 5 give "07:05", the
                    // same form onViewCreated splits on ":".
                    String strSQL = " update notice set donotice = " + String.valueOf(doNotice) + " , deadline = '" + padTwoDigits(hour) + ":" + padTwoDigits(minute) + "', yoil = '" + yoilString() + "' " ;
                    // The where clause limits the update to the single row whose seq matches the
                    // item.
                    strSQL += ",soundfm = '" + soundFm + "' where seq = " + String.valueOf(item.getSeq());
                    Log.d(TAG + "strSQL", strSQL);
                    db.execSQL(strSQL);
                    // Every row is read, not just the edited one, so the preference always holds
                    // the full alarm list.
                    String sqlQuery = "SELECT  seq, category, title, donotice, deadline, idx, song, yoil, gubun, soundfm FROM notice";
                    Cursor cursor = db.rawQuery(sqlQuery, null);

                    // copy the whole notice table into a JSON list of alarms
                    JSONArray alarms = new JSONArray();
                    // On an empty table isAfterLast is already true, so the loop is skipped and
                    // the preference becomes "[]".
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        int colCounts = cursor.getColumnCount();
                        JSONObject obj = new JSONObject();

                        // Every column is stored as a string keyed by its column name; a null
                        // value becomes "".
                        for (int i = 0; i < colCounts; i++) {
                            if (cursor.getColumnName(i) != null) {
                                try {
                                    if (cursor.getString(i) != null) {
                                        Log.d("TAG_NAME", cursor.getString(i));
                                        obj.put(cursor.getColumnName(i), cursor.getString(i));
                                    } else {
                                        obj.put(cursor.getColumnName(i), "");
                                    }
                                } catch (Exception e) {
                                    Log.d("TAG_NAME", e.getMessage());
                                }
                            }
                        }
                        alarms.put(obj);
                        cursor.moveToNext();
                    }
                    cursor.close();
                    // The preference is replaced before the rows are rescheduled, after the
                    // database work is done.
                    getApp().putPreference("prayerAlarm", alarms.toString());
                    dbHelper.close();
                    db.close();
                    getApp().schedulePrayerAlarms(item.getSeq());
                } catch (Exception e) {
                    Log.d("NAME", String.valueOf(e));
                    e.printStackTrace();
                }
            }
        }
    }

    public TodoScheduleActivity() {
    }

    /**
     * Puts the item under "item", the key onCreate reads, and returns the same intent so calls can
     * be chained.
     */
    public static Intent withItem(Intent intent, NoticeItem item) {
        intent.putExtra("item", item);

        return intent;
    }

    /**
     * The intent must carry the item, since its title is read right away for the action bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        Intent intent = getIntent();
        item = intent.getParcelableExtra("item");

        setActionBarTitle(item.getTitle() + " 설정");
        // The back button always saves first; saveSettings runs synchronously, so the write is
        // done before the activity closes. If a write happened, finishing waits 1000 ms; otherwise
        // it happens at once.
        setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingFragment.saveSettings();

                if (settingFragment.changed) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            finish();
                        }
                    }, 1000);
                } else {
                    finish();
                }
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The fragment receives the same item instance the activity read from its intent.
        settingFragment = TodoSettingFragment.newInstance(item);
        ft.add(R.id.container, settingFragment, TodoSettingFragment.TAG);
        ft.commit();

        // The action button plays a preview of the voice currently selected in the fragment.
        setActionButton(R.drawable.notice, R.id.actionBarMenu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingFragment.playSound();
            }
        });
    }
}
