/*
 * Holds the app-wide state: one Volley request queue, one SharedPreferences file for settings,
 * login details and alarm data, and the prayer-alarm scheduling. At startup it loads the diocese
 * list to refresh the saved diocese record and installs activity-lifecycle logging. setup,
 * onMainActivityCreated and runDelayedTasks are the entry points that restore a login from a saved
 * token, register the install through InstallationCallback, and schedule alarms. Alarm settings
 * flow from the notice table in goodnews.db into the "prayerAlarm" JSON preference and from there
 * into AlarmManager, keyed by request codes built from each notice's seq and weekday. A restored
 * login can chain into changeChurch, which rewrites the saved church and diocese and registers the
 * install again.
 */
package kr.or.zaltanix.goodnews;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import app.base.MissaListFragment;
import app.database.GospelDatabaseHelper;
import app.model.Diocese;
import app.net.tasks.DioceseListTask;
import app.parish.ParishItem;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.or.zaltanix.goodnews.notice.AlarmReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import androidx.multidex.MultiDex;

public class GoodnewsApplication extends Application {
    /**
     * Read in this class only for the resume and trim-memory log lines.
     */
    public int currentIndex = 0;
    public String lastValue = "";
    private boolean isForeground = true;
    /**
     * Created on first use by getRequestQueue and kept for the life of the process, so
     * checkLoginToken and changeChurch share one queue.
     */
    private RequestQueue requestQueue;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /** The app's one Volley queue; each Volley.newRequestQueue starts dispatcher threads of its own. */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        return requestQueue;
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return super.getSharedPreferences(name, mode);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("실행순서","GoodnewsApplication");
        // Fetches the diocese list asynchronously; when it arrives, the entry whose id equals the
        // stored diocese id replaces the saved diocese record, so its details follow the server.
        new DioceseListTask(this) {
            @Override
            public void onDiocesesLoaded(ArrayList result) {
                // A null list leaves the saved record unchanged, and so does a list with no
                // matching id.
                if (result != null) {
                    for (Iterator iter = result.iterator(); iter.hasNext(); ) {
                        Diocese diocese = (Diocese) iter.next();
                        Log.d("GoodnewsApplication2",getDioceseId());
                        Log.d("GoodnewsApplication3",diocese.getDioceseId());
                        if (getDioceseId().equals(diocese.getDioceseId())) {
                            // saveDioceseInfo also stores the id again, and break stops at the
                            // first match.
                            saveDioceseInfo(diocese);
                            break;
                        }
                    }
                }
            }
        }.execute();

        // First-launch marker: the flag is written as 1 once and is not changed elsewhere in this
        // class.
        if (getPreferences().getInt("init_app", -1) == -1) {
            getPreferences().edit().putInt("init_app", 1).apply();
        }
        registerForegroundTracking();
    }

    private void registerForegroundTracking() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (isForeground) {
                    Log.d("catholicgoodnews", "애플리케이션 - forground");
                    logCurrentIndex();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Called as MainActivity and MenuActivity are created: restores a login from a saved token.
     */
    public void setup() {
        checkLoginToken();
    }

    /**
     * Called by MainActivity once its database copy is done: schedules the prayer alarms.
     */
    public void runDelayedTasks() {
        scheduleAllAlarms();
    }

    /**
     * Registers this install with the server, which fills the event preferences the menu reads.
     */
    public void onMainActivityCreated() {
        registerInstallation();
    }

    public void onMenuItemClicked() {
        markForeground();
    }

    /**
     * Writes the preferences put with apply to disk at once.
     */
    public synchronized void commitPreferences() {
        getPreferences().edit().commit();
    }

    private void logCurrentIndex() {
        Log.d("catholicgoodnews:curInd", String.valueOf(currentIndex));
    }

    /**
     * Sets the flag that onActivityResumed checks before logging.
     */
    public void markForeground() {
        isForeground = true;
        Log.d("catholicgoodnews:Backg1", String.valueOf(true));
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI has gone out of view, which is
        // the point logged here as moving to the background.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Log.d("catholicgoodnews", "애플리케이션 - background");
            isForeground = true;
            logCurrentIndexInBackground();
        }
    }

    private void logCurrentIndexInBackground() {
        Log.d("catholicgoodnews:curInd", String.valueOf(currentIndex));
    }

    /* Device Info */
    public static boolean isNetworkConnected(Context context) {
        // A null context or no active network yields false; a connected network is not tested for
        // actually reaching the servers.
        if (context != null) {
            ConnectivityManager cm =
                    (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();
            if (isConnected) {
                return true;
            }
        }
        return false;
    }

    public static boolean isActivityRunning(Context context, Class activityClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running task, and only each task's base activity is
        // compared, so an activity started on top of another in the same task is not found.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            // The canonical class name is matched against the base activity's class name, ignoring
            // case.
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                return true;
        }

        return false;
    }


    /**
     * Writes the stored "prayerAlarm" JSON back into the notice table, one UPDATE per array entry
     * matched by seq; an entry whose seq has no row changes nothing, and an empty preference skips
     * all work.
     */
    public void saveNoticesFromPrayerAlarm() {
        String json = getPreference("prayerAlarm");

        if (!json.equals("")) {
            try {
                JSONArray ja = new JSONArray(json);
                int length = ja.length();
                int seq, donotice;
                String deadline, yoil, soundfm;

                GospelDatabaseHelper gdh = new GospelDatabaseHelper(this, "goodnews.db");
                SQLiteDatabase db = gdh.getWritableDatabase();

                for (int i = 0; i < length; i++) {
                    JSONObject curRecord = ja.getJSONObject(i);
                    seq = curRecord.getInt("seq");
                    Log.d("prayerAlarm22", String.valueOf(curRecord));
                    donotice = curRecord.getInt("donotice");
                    deadline = curRecord.getString("deadline");
                    yoil = curRecord.getString("yoil");
                    soundfm = curRecord.getString("soundfm");

                    // Only the four settings columns change; title, category and the other notice
                    // columns are left as they are.
                    String strSQL = " update notice set donotice = ? , deadline = ?," +
                            " yoil = ? ";
                    strSQL += ",soundfm = ? where seq = ?";

                    Log.d("prayerAlarm strSQL", strSQL);
                    // Values are bound as arguments, so the deadline and yoil text reach SQLite as
                    // given.
                    db.execSQL(strSQL, new Object[]{donotice, deadline, yoil, soundfm, seq});
                }
                gdh.close();
                db.close();
            } catch (JSONException e) {
                // A malformed entry ends the loop; UPDATEs already run stay written because no
                // transaction wraps them.
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns every notice row into a JSON object keyed by column name, with each value read as a
     * string and SQL NULL stored as "" (seq 1001 becomes "1001"); returns null when the database
     * can't be opened or the query throws.
     */
    public String getNoticesJson() {

        SQLiteDatabase db;
        Cursor cursor;
        GospelDatabaseHelper gdh = new GospelDatabaseHelper(this, "goodnews.db");
        db = gdh.getReadableDatabase();

        if (db != null) {
            try {
                String strSQL = "SELECT  seq, category, title, donotice, deadline, idx, song, yoil, gubun, soundfm FROM notice";

                cursor = db.rawQuery(strSQL,null);
                JSONArray ja=new JSONArray();
                JSONObject jo;
                String colName;

                // On an empty table moveToFirst leaves the cursor after the last row, so the loop
                // is skipped and "[]" is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int numColumns =  cursor.getColumnCount();
                    jo = new JSONObject();
                    for (int i=0; i < numColumns; i++) {
                        colName = cursor.getColumnName(i);
                        if (colName != null) {
                            try {
                                // Values stay strings; schedulePrayerAlarms later reads them with
                                // JSONObject.getInt, which parses numeric strings.
                                if ( cursor.getString(i) != null ) {
                                    jo.put(cursor.getColumnName(i), cursor.getString(i));
                                } else {
                                    jo.put(cursor.getColumnName(i), "");
                                }
                            } catch(Exception e) {
                                Log.d("TAG_NAME", e.getMessage());
                            }
                        }
                    }
                    ja.put(jo);
                    cursor.moveToNext();
                }

                cursor.close();
                return ja.toString();

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }

    }

    /**
     * Schedules or cancels the weekly alarms of one notice from its row in the notice table:
     * donotice 1 sets an alarm at the deadline time for each weekday marked '1' in yoil, and any
     * other value cancels all of them.
     */
    public void scheduleNoticeAlarms(int seq) {

        SQLiteDatabase db;
        Cursor cursor;

        // Fallbacks when the row can't be read: with no row, cursor.getInt throws before donotice
        // is assigned, so donotice stays 0 and every weekday alarm of that seq is cancelled.
        int donotice = 0;
        String deadline = "07:00";
        String yoil = "1111111";

        try {
            GospelDatabaseHelper gdh = new GospelDatabaseHelper(this, "goodnews.db");
            db = gdh.getReadableDatabase();
            // seq is an int, so the concatenated query holds only digits after the equals sign.
            String strSQL = " select  donotice,deadline,yoil from notice where seq = " + String.valueOf(seq);
            Log.d("GoodnewsApplication",strSQL);
            cursor = db.rawQuery(strSQL,null);

            cursor.moveToFirst();
            donotice = cursor.getInt(0);
            deadline = cursor.getString(1);
            yoil = cursor.getString(2);

            cursor.close();
            db.close();
            gdh.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // deadline must contain a colon between hour and minute; "21:30" gives hour 21 and minute
        // 30.
        String[] timers = deadline.split(":");

        int hour = Integer.parseInt(timers[0]);
        int minute = Integer.parseInt(timers[1]);

        Calendar cal = Calendar.getInstance();
        // One past the yoil length, so a seven-character mask drives i from 1 to 7, matching
        // Calendar.DAY_OF_WEEK where 1 is Sunday and 7 is Saturday.
        int yoilLength = yoil.length() + 1;
        int uniqueId;

        //Timer설정
        long cTime = System.currentTimeMillis();
        long selectedTime;

        if (donotice == 1) { //add alarm

            Log.d("알람=",String.valueOf(donotice));

            // Cancel all days.
            for(int i = 1; i < yoilLength; i++) {
                // The request code is seq followed by the day digit, read back as a number: seq
                // 1001 and i 3 give 10013, so each notice and weekday pair has its own
                // PendingIntent.
                uniqueId = Integer.parseInt(String.valueOf(seq)+String.valueOf(i));
                cancelAlarm(uniqueId);
            }

            for(int i = 1; i < yoilLength; i++) {
                uniqueId = Integer.parseInt(String.valueOf(seq)+String.valueOf(i));

                // Character i-1 of yoil belongs to day i: with "0100010" only i 2 (Monday) and i 6
                // (Friday) get alarms, and the other days are cancelled.
                if (yoil.charAt( i - 1 ) == '1') {

                    cal.setTimeInMillis(System.currentTimeMillis());
                    // Moves the calendar to that weekday within the current week at the chosen
                    // time, which may already be in the past.
                    cal.set(Calendar.DAY_OF_WEEK, i);
                    cal.set(Calendar.HOUR_OF_DAY, hour);
                    cal.set(Calendar.MINUTE, minute);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    selectedTime = cal.getTimeInMillis();

                    // Pushes a past time forward by whole weeks: on a Wednesday at 08:00, a Monday
                    // 07:00 target lies two days back and gets one week added, landing on next
                    // Monday.
                    while (selectedTime < cTime) {
                        selectedTime = selectedTime + 86400000L * 7; // 다음주 해당 시각
                    }

                    Intent alarmIntent = new Intent(this.getBaseContext(), AlarmReceiver.class);
                    alarmIntent.putExtra("seq",uniqueId);
                    AlarmManager alarmManager = (AlarmManager) this.getBaseContext().getSystemService(Context.ALARM_SERVICE);
                    // Built with the same receiver, request code and flags that cancelAlarm uses,
                    // so cancelAlarm can find this alarm again.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), uniqueId, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, selectedTime, AlarmManager.INTERVAL_DAY * 7, pendingIntent);

                    int versionSDK = Build.VERSION.SDK_INT;
                    // From API 31, exact alarms need the user's permission; without it the
                    // settings screen for that permission is opened, and NEW_TASK is required
                    // because the application context, not an activity, starts it.
                    if (versionSDK >= 31) {
                        if (alarmManager.canScheduleExactAlarms()) {
                            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, selectedTime, pendingIntent);
                            Log.d("alarmManager",String.valueOf(versionSDK));
                        } else {
                            Log.d("alarmManager","사용자에게 설정 앱으로 이동 요청 필요");
                            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM).setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    } else if (versionSDK >= 23){
                        // API 23 to 30 allow exact idle-time alarms without that permission; below
                        // 23 only the repeating alarm is set.
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, selectedTime, pendingIntent);
                    }

                }  else {
                    //기존에 등록되어 있다면 삭제한다.
                    cancelAlarm(uniqueId);
                }

            }
        } else  { //cancel alarm

            Log.d("알람=",String.valueOf(donotice));
            // Cancels every day code from 1 to the yoil length for this seq.
            for(int i = 1; i < yoilLength; i++) {
                uniqueId = Integer.parseInt(String.valueOf(seq)+String.valueOf(i));
                cancelAlarm(uniqueId);
            }

        }
    }


    /**
     * Same scheduling as scheduleNoticeAlarms, but the settings for seq come from the
     * "prayerAlarm" JSON preference instead of the notice table.
     */
    public void schedulePrayerAlarms(int seq) {
        Log.d("prayerAlarm","prayerAlarm");
        Log.d("prayerAlarm",getPreference("prayerAlarm"));

        int seq2, uniqueId;
        // Defaults apply when no stored alarm matches the given seq
        int donotice = 1;
        String deadline = "07:00", yoil = "1111111";

        try {
            JSONObject obj;
            String json = getPreference("prayerAlarm");
            Log.d("prayerAlarm",json);
            // An empty or malformed preference throws JSONException here, and the method returns
            // without touching any alarm.
            JSONArray jsonArray = new JSONArray(json);
            for(int i = 0; i < jsonArray.length(); i++) {

                obj = jsonArray.getJSONObject(i);
                seq2 = obj.getInt("seq");
                // The first entry whose seq matches wins; if none matches, the defaults stay and
                // all seven weekdays are scheduled for 07:00.
                if (seq2 == seq) {
                    Log.d("prayerAlarm22", String.valueOf(obj));
                    donotice = obj.getInt("donotice");
                    deadline = obj.getString("deadline");
                    yoil = obj.getString("yoil");

                    break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Returning here also covers a matched entry that lacks donotice, deadline or yoil,
            // since getInt and getString throw on a missing key.
            return;
        }

        String[] timers = deadline.split(":");

        int hour = Integer.parseInt(timers[0]);
        int minute = Integer.parseInt(timers[1]);

        Calendar cal = Calendar.getInstance();
        int yoilLength = yoil.length() + 1;

        //Timer설정
        long cTime = System.currentTimeMillis();
        long selectedTime;

        if (donotice==1) { //add alarm
            // Cancel all days.
            for (int i = 1; i < yoilLength; i++) {
                uniqueId = Integer.parseInt(String.valueOf(seq) + String.valueOf(i));
                cancelAlarm(uniqueId);
            }

            for (int i = 1; i < yoilLength; i++) {
                uniqueId = Integer.parseInt(String.valueOf(seq) + String.valueOf(i));
                // substring(i-1, i) is the same single-character test that scheduleNoticeAlarms
                // does with charAt.
                if (yoil.substring(i-1,i).equals("1")) {
                    cal.setTimeInMillis(System.currentTimeMillis());
                    cal.set(Calendar.DAY_OF_WEEK, i);
                    cal.set(Calendar.HOUR_OF_DAY, hour);
                    cal.set(Calendar.MINUTE, minute);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    selectedTime = cal.getTimeInMillis();

                    while (selectedTime < cTime) {
                        selectedTime = selectedTime + 86400000L * 7; // 다음주 해당 시각
                    }

                    Log.d("prayerAlarm,요일",yoil);
                    Log.d("prayerAlarm,deadline",deadline);

                    Intent alarmIntent = new Intent(this.getBaseContext(), AlarmReceiver.class);
                    alarmIntent.putExtra("seq", uniqueId);
                    AlarmManager alarmManager = (AlarmManager) this.getBaseContext().getSystemService(Context.ALARM_SERVICE);
                    // Request codes follow the same seq-plus-day rule as scheduleNoticeAlarms, so
                    // either method can replace or cancel alarms the other one set.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), uniqueId, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, selectedTime, AlarmManager.INTERVAL_DAY * 7, pendingIntent);

                    int versionSDK = Build.VERSION.SDK_INT;
                    if (versionSDK >= 31) {
                        if (alarmManager.canScheduleExactAlarms()) {
                            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, selectedTime, pendingIntent);
                            Log.d("alarmManager", String.valueOf(versionSDK));
                        } else {
                            Log.d("alarmManager", "사용자에게 설정 앱으로 이동 요청 필요");
                            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM).setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    } else if(versionSDK >= 23) {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, selectedTime, pendingIntent);
                    }

                } else {
                    //기존에 등록되어 있다면 삭제한다.
                    cancelAlarm(uniqueId);
                }
            }
        } else {

            // A donotice value other than 1 clears every day code for the seq.
            for (int i = 1; i < yoilLength; i++) {
                uniqueId = Integer.parseInt(String.valueOf(seq) + String.valueOf(i));
                cancelAlarm(uniqueId);
            }

        }
    }

    /**
     * Cancels the alarm set under uniqueId by building an equal PendingIntent with the same
     * receiver, request code and flags; the seq extra plays no part in PendingIntent matching.
     */
    public void cancelAlarm(int uniqueId) {
        AlarmManager alarmManager = (AlarmManager) this.getBaseContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this.getBaseContext(), AlarmReceiver.class);
        intent.putExtra("seq", uniqueId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), uniqueId, intent, PendingIntent.FLAG_IMMUTABLE);

        alarmManager.cancel(pendingIntent);

    }

    /**
     * Decides whether the Missa data must be reloaded: a "yes" flag, a stored day that is not
     * eight characters long or won't parse, or a stored day at least three days away from today
     * returns true.
     */
    public boolean isMissaUpdateNeeded() {
        if (getPreference("needMissaUpdate").equals("yes")) {
            return true;
        } else {
            String lastUpdate = getPreference("MissaFirstDay0601");
            if (lastUpdate.length()!=8) return true;

            Date currentDate = new Date();
            DateFormat df = new SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault());

            Date date1; // currentDate
            Date date2; // lastUpdate date

            try {
                // Formatting and then parsing today drops the time of day, so both dates sit at
                // midnight and the difference comes in whole days.
                date1 = df.parse(df.format(currentDate));
                date2 = df.parse(lastUpdate);
            } catch (ParseException e) {
                e.printStackTrace();
                return true;
            }

            // The absolute value makes a stored day in the future count like one in the past: two
            // days apart gives diffDays 2 and false, three days gives 3 and true.
            long diff = Math.abs(date1.getTime() - date2.getTime());
            long diffDays = diff / (24 * 60 * 60 * 1000);
            Log.d("missaday1",String.valueOf(date1));
            Log.d("missaday2",String.valueOf(date2));
            Log.d("missaday",String.valueOf(diffDays));

            if (diffDays >= 3 || diffDays <= -1) {
                return true;
            } else  {
                return false;
            }
        }


    }

    /* Preferences */
    public synchronized SharedPreferences getPreferences() {
        // Every getter and setter in this class goes through this one named file, opened in
        // private mode (0).
        return getSharedPreferences("kr.or.zaltanix.goodnews16842755", 0);
    }

    public synchronized int getBibleCode() {
        return getPreferences().getInt("bibleCode", 101);
    }

    public synchronized int getBibleChapter() {
        return getPreferences().getInt("bibleChapter", 1);
    }

    public synchronized void saveBibleCodeAndChapter(int bibleCode, int bibleChapter) {
        // Two separate edits each queue their own disk write; readers in this process see both
        // values at once.
        getPreferences().edit().putInt("bibleCode", bibleCode).apply();
        getPreferences().edit().putInt("bibleChapter", bibleChapter).apply();
    }

    public synchronized ParishItem getChurchInfo() {
        // Defaults to "{}", so without a saved church a ParishItem is built from an empty object;
        // null comes back only if parsing or the constructor throws.
        String userChurch = getPreferences().getString("user_churchData", "{}");

        try {
            JSONObject obj = new JSONObject(userChurch);
            return new ParishItem(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public synchronized void saveChurchInfo(ParishItem item) {
        // commit writes synchronously before the diocese id is derived and the install is
        // registered again.
        getPreferences().edit().putString("user_churchData", item.getJson()).commit();
        // The church's group name becomes the stored diocese id; apply updates the in-memory value
        // at once, so registerInstallation on the next line already sends the new id.
        saveDioceseId(item.getGroupName());
        registerInstallation();
    }

    /**
     * Collects the version code, diocese id and user id now and hands them to
     * InstallationCallback, which runs once Firebase returns the instance id; values changed after
     * this call are not seen by that registration.
     */
    public void registerInstallation() {
        String version;
        try{
            // Uses the integer versionCode; if the package lookup throws, an empty version is
            // sent.
            version = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            version = "";
        }
        String dioid = getDioceseId();
        Log.d("GoodnewsApplicationXX",dioid);

        String myuid = getPreference("MyUID");

        // InstallationCallback.onComplete receives the id and starts EventInfoTask, which writes
        // the event preferences.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(
                new InstallationCallback(this, version, dioid, myuid)
        );
    }

    public synchronized Diocese getDioceseInfo() {
        // Same "{}" fallback and null-on-exception rule as getChurchInfo.
        String userDiocese = getPreferences().getString("user_dioData", "{}");

        try {
            JSONObject obj = new JSONObject(userDiocese);
            return new Diocese(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public synchronized void saveDioceseInfo(Diocese item) {
        // Saves the record, then stores the id from the same diocese, so user_dioData and
        // user_dioId agree.
        getPreferences().edit().putString("user_dioData", item.getJson()).commit();
        Log.d("tem.getDioceseId()",item.getDioceseId());
        saveDioceseId(item.getDioceseId());
    }

    public synchronized String getDioceseId() {
        // A missing or empty stored id falls back to "SE", so the result is never empty.
        String dioceseId = getPreferences().getString("user_dioId", "SE");
        Log.d("getDioceseId=",dioceseId);
        if (TextUtils.isEmpty(dioceseId)) {
            dioceseId = "SE";
        }
        return dioceseId;
    }
    public synchronized void saveDioceseId(String dioceseId) {
        getPreferences().edit().putString("user_dioId", dioceseId).apply();
    }

    public synchronized String getEasterPeriod() {
        return getPreferences().getString("easterPeriod", "Y");
    }
    public synchronized void saveEasterPeriod(String easterPeriod) {
        Log.d("easterPeriod11",easterPeriod);
        getPreferences().edit().putString("easterPeriod", easterPeriod).apply();
    }

    public synchronized int getFontSize() {
        // The key is a string resource, so renaming that resource moves the setting to a new key
        // and the old value is no longer read.
        return getPreferences().getInt(getString(R.string.settings_font_size), 1);
    }
    public synchronized void saveFontSize(int fontSize) {
        getPreferences().edit().putInt(getString(R.string.settings_font_size), fontSize).apply();
    }
    public synchronized int getLocationMessage() {
        return getPreferences().getInt(getString(R.string.settings_location_message), 1);
    }
    public synchronized void saveLocationMessage(int locationMessage) {
        getPreferences().edit().putInt(getString(R.string.settings_location_message), locationMessage).apply();
    }
    public synchronized void savePushSetting(int push) {
        getPreferences().edit().putInt(getString(R.string.settings_push), push).apply();
    }

    /**
     * An empty or null key gives null rather than ""; callers that call equals on the result need
     * a real key. A missing key gives "".
     */
    public String getPreference(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return getPreferences().getString(key, "");
    }

    public void putPreference(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // apply updates memory at once and writes to disk in the background.
        getPreferences().edit().putString(key, value).apply();
    }

    /**
     * Picks the source of the alarm settings, off the main thread: on first run the notice table
     * is copied into "prayerAlarm" and alarms are scheduled from the database; afterwards the
     * preference is the source. Both branches cover the same five notice seqs, 1001 to 1005.
     */
    public void scheduleAllAlarms() {
        new Thread() {
            @Override
            public void run() {
                super.run();

                if ( getPreference("prayerAlarm").equals("")) {
                    Log.d("prayerAlarm","DB에서 불러옴");

                    // A null result leaves the preference empty, so the next call reads the
                    // database again.
                    if (getNoticesJson() != null) {
                        putPreference("prayerAlarm",getNoticesJson());

                        scheduleNoticeAlarms(1001);
                        scheduleNoticeAlarms(1002);
                        scheduleNoticeAlarms(1003);
                        scheduleNoticeAlarms(1004);
                        scheduleNoticeAlarms(1005);
                    }
                } else {
                    Log.d("prayerAlarm","저장된 알람 데이터에서 알림 발송불러옴");

                    schedulePrayerAlarms(1001);
                    schedulePrayerAlarms(1002);
                    schedulePrayerAlarms(1003);
                    schedulePrayerAlarms(1004);
                    schedulePrayerAlarms(1005);
                }
            }
        }.start();
    }

    /**
     * Restores a login from the saved token when the stored member id or user id is empty: the
     * token is posted to the check-token endpoint, and a success or renew reply stores the
     * returned profile, registers the install again and may switch the church.
     */
    public void checkLoginToken() {
        // Returns early when both member id and user id are set, that is, when a login is already
        // stored.
        if (getPreference("MyMember").equals("") || getPreference("MyUID").equals("")) {
        } else {
            return;
        }

        Log.d("signGoodnews-Token", "토큰 분석하기 시작");
        String goodnewsToken;
        final String checkTokenUrl = "https://login.parish-app.example/api/check-token";

        goodnewsToken = getPreference("goodnewsToken");
        Log.d("signGoodnews-Token", goodnewsToken);
        // No network, or no saved token, ends the attempt without sending a request.
        if (!isNetworkConnected(this)) return;
        if (goodnewsToken.equals("")) {
            Log.d("signGoodnews-Token","저장된 토큰이 없습니다.");
            return;
        } else {
            Log.d("signGoodnews-Token", goodnewsToken);
        }

        final RequestQueue requestQueue = getRequestQueue();
        final StringRequest request = new StringRequest(Request.Method.POST, checkTokenUrl, new Response.Listener<String>() {

            void handleResponse(String response) {
                try {
                    JSONObject jbo = new JSONObject(response);
                    Log.d("signGoodnews-response", response);

                    String id="", u_id="", name="", christen="", parish="", church="", orgnum="", father="", gyoguCode ="";

                    // Only "success" and "renew" are accepted; any other status logs the response
                    // and stores nothing.
                    String status = jbo.getString("status");
                    String renewToken = "";
                    if (status.equals("success") || status.equals("renew")) {
                        // A field that is missing or JSON null becomes "", and every value is
                        // trimmed.
                        id = (jbo.isNull("id")) ? "" : jbo.getString("id").trim();
                        u_id = (jbo.isNull("u_id")) ? "" : jbo.getString("u_id").trim();
                        name = (jbo.isNull("name")) ? "" : jbo.getString("name").trim();
                        christen = (jbo.isNull("christen")) ? "" : jbo.getString("christen").trim();
                        parish = (jbo.isNull("parish")) ? "" : jbo.getString("parish").trim();
                        church = (jbo.isNull("church")) ? "" : jbo.getString("church").trim();
                        gyoguCode = (jbo.isNull("gyoguCode")) ? "" : jbo.getString("gyoguCode").trim();
                        orgnum = (jbo.isNull("orgnum")) ? "" : jbo.getString("orgnum").trim();
                        father = (jbo.isNull("father")) ? "" : jbo.getString("father").trim();

                        // A "renew" reply carries a new token that replaces the old one; an absent
                        // renewToken stores "", which stops the next checkLoginToken at the
                        // empty-token test.
                        if (status.equals("renew")) {
                            renewToken = (jbo.isNull("renewToken")) ? "" : jbo.getString("renewToken").trim();
                            putPreference("goodnewsToken",renewToken);
                        }

                        putPreference("MyName",name);
                        putPreference("MyMember",id);
                        putPreference("MyChristan",christen);
                        putPreference("MyUID",u_id);
                        putPreference("MyChurch",church);
                        putPreference("MyFather",father);
                        putPreference("MyParish",parish);
                        putPreference("MyOrgNum",orgnum);
                        putPreference("MyGyoguCode",gyoguCode);

                        // Registers the install again, so the server receives the newly stored
                        // user id.
                        refreshRegistration();
                        gyoguCode = (jbo.isNull("gyoguCode")) ? "" : jbo.getString("gyoguCode").trim();
                        Log.d("LoginActivity", ""+orgnum+gyoguCode);

                        // changeChurch runs only with a non-empty orgnum other than "0" and a
                        // non-empty gyoguCode, the same test changeChurch repeats itself.
                        if(!orgnum.equals("") && !orgnum.equals("0")  && !gyoguCode.equals("")){

                            changeChurch(orgnum,gyoguCode);
                        }

                    } else{
                        Log.d("signGoodnews-Error", response);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("signGoodnews-Error11", e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("signGoodnews-Error", error.toString());
                // Without a network response, as on a timeout or no connection, there is no body
                // to log.
                if (error.networkResponse == null) {
                    return;
                }
                try {
                    String body;
                    body = new String(error.networkResponse.data, "utf-8");

                    Log.d("signGoodnews-Error15", body);
                } catch (UnsupportedEncodingException e1) {
                    Log.d("signGoodnews-Error17", e1.toString());
                }
            }
        }) {
            // Sends the token as a form field, encoded as UTF-8 per getParamsEncoding.
            @Override
            protected Map getParams() {
                Map parameters = new HashMap();
                parameters.put("token", goodnewsToken);
                Log.d("parameters",String.valueOf(parameters));
                return parameters;
            }
            @Override
            protected String getParamsEncoding() {
                return "utf-8";
            }
        };

        // 50 000 ms socket timeout with one retry; with a backoff multiplier of 1.0, Volley
        // doubles the timeout, so the retry waits up to 100 000 ms.
        int socketTimeout = 50000;
        int maxRetry = 1;
        float backoffMultiplier = 1.0f;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, maxRetry, backoffMultiplier);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

    public void refreshRegistration() {
        registerInstallation();

    }

    /**
     * Clears the MyName, MyMember, MyChristan, MyUID, MyChurch and MyFather entries and the token;
     * MyParish, MyOrgNum and MyGyoguCode keep their values.
     */
    public void clearLoginInfo() {
        putPreference("MyName", "");
        putPreference("MyMember", "");
        putPreference("MyChristan", "");
        putPreference("MyUID", "");
        putPreference("MyChurch", "");
        putPreference("MyFather", "");

        putPreference("goodnewsToken", "");
    }

    /**
     * Searches launcher activities rather than all packages, so a package without a launcher
     * activity reports false; the match is by prefix, so "a.b" also matches "a.b.c", and any
     * exception during the scan gives false.
     */
    public boolean isPackageInstalled(String applicationId) {
        PackageManager packageManager = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        boolean result = false;

        List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities( mainIntent, 0);

        try{
            for (int i=0;i<pkgAppsList.size();i++) {
                if (pkgAppsList.get(i).activityInfo.packageName.startsWith(applicationId)) {
                    result = true;
                    break;
                }
            }
        }catch(Exception e){
        }
        return result;
    }

    public void openAppOrMarket(String applicationId) {
        if(isPackageInstalled(applicationId)){ // 설치되어 있으면 오픈
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(applicationId);
            // NEW_TASK is needed because startActivity is called on the application context, not
            // an activity.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
        }else{
            // 설치되지 않은 경우 플레이스토어로 이동
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Opens the store's details page for the id through the market URI scheme.
            intent.setData(Uri.parse("market://details?id="+applicationId));
            startActivity(intent);
        }
    }

    /**
     * Posts the chosen orgnum and gyoguCode with the stored member and user id, then saves the
     * church and diocese the server returns; with no network or an unusable argument it does
     * nothing.
     */
    public void changeChurch(String orgnum,String gyoguCode) {
        final String logTag = "changeMyChurch";

        if (!isNetworkConnected(this)) {
            return;
        }

        if (orgnum.equals("") || orgnum.equals("0")  || gyoguCode.equals("")) {
            return;
        }

        final String uri = "https://api.parish-app.example/app/parish/changeMyChurchJson.asp";

        Log.d("jsonResponse", orgnum);
        Log.d("jsonResponse", gyoguCode);

        // Read once here, before the request is queued, so getParams sends these values even if
        // the preferences change in the meantime.
        final String myMember = getPreference("MyMember");
        final String uid = getPreference("MyUID");

        final RequestQueue requestQueue = getRequestQueue();

        final StringRequest request = new StringRequest(Request.Method.POST, uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    JSONObject jsonCHURCH = jsonObject.getJSONObject("CHURCH");
                    ParishItem church = new ParishItem(jsonCHURCH);

                    Log.d("jsonResponse", jsonObject.toString());
                    Log.d("jsonResponse", church.toString());
                    Log.d("jsonResponse-title", church.getTitle());
                    Log.d("jsonResponse-gyoguname", church.getDisplayName());
                    Log.d("jsonResponse-church", church.getLabel());

                    Diocese priorDiocese = getDioceseInfo();
                    // A gyo code that differs from the stored diocese's sets the GyoguChanged flag
                    // and broadcasts MissaListFragment.actionGyoguChangeUpdate; this check must
                    // run before the saves below replace the stored records.
                    if (!priorDiocese.getGyoCode().equals(church.getGyoCode())) {
                        putPreference("GyoguChanged", "yes");
                        sendBroadcast(new Intent(MissaListFragment.actionGyoguChangeUpdate));
                    }

                    // saveChurchInfo stores the group name as the diocese id and registers the
                    // install again; saveDioceseInfo after it overwrites user_dioData and
                    // user_dioId with the reply's diocese, so that id is the one kept.
                    saveChurchInfo(church);

                    JSONObject jsonDIOCESE = jsonObject.getJSONObject("DIOCESE");
                    Diocese diocese = new Diocese(jsonDIOCESE);
                    saveDioceseInfo(diocese);

                } catch (JSONException e) {
                    // A reply without CHURCH saves nothing; one without DIOCESE stops here after
                    // the church is already saved.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the saved church and diocese stay as they were.
                Log.d(logTag, "[ErrorListener"+error.getMessage()+"]");
            }
        }) {
            @Override
            protected Map getParams() {

                Map parameters = new HashMap();
                parameters.put("app", "goodnews");
                parameters.put("orgnum", orgnum);
                parameters.put("gyocode", gyoguCode);
                parameters.put("myMember", myMember);
                parameters.put("myUID",uid);
                parameters.put("from","Android");

                Log.d(logTag, String.valueOf(parameters));

                return parameters;
            }
            @Override
            protected String getParamsEncoding() {
                return "utf-8";
            }
        };

        int socketTimeout = 50000;
        int maxRetry = 1;
        float backoffMultiplier = 1.0f;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, maxRetry, backoffMultiplier);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

    /**
     * Maps the stored font size step to a text scale of 1.0 + 0.3 × size: size 0 gives 1.0, the
     * default 1 gives 1.3, and 2 gives 1.6.
     */
    public double getFontScale() {
        synchronized (this) {
            return (this.getFontSize() * 0.3) + 1.0;
        }
    }

}
