/*
 * Checks how prayer notices become weekly alarms: the editor screen saves a notice to both the
 * notice table and the "prayerAlarm" preference, scheduling sets one alarm for each selected
 * weekday, a fired alarm opens its page and is set again, and turning a notice off cancels it.
 * Alarms are matched by the request code of their PendingIntent. In every case here that code is
 * the notice seq times ten plus the Calendar day. For example, seq 1002 on Sunday (1) gives 10021,
 * and seq 1003 on Wednesday (4) gives 10034. Exact alarms are allowed before each test so that
 * scheduling is not refused.
 */
package kr.or.zaltanix.goodnews.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import app.database.GospelDatabaseHelper;
import app.model.NoticeItem;
import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.R;

@RunWith(RobolectricTestRunner.class)
public class PrayerAlarmTest {
    private final GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();
    private AlarmManager alarmManager;

    @Before
    public void setUp() {
        // This is set before each test so that scheduling exact alarms is permitted on SDK levels
        // that require the permission.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** The alarms now set. */
    private List<ScheduledAlarm> alarms() {
        return shadowOf(alarmManager).getScheduledAlarms();
    }

    private static int code(ScheduledAlarm alarm) {
        // The PendingIntent's request code is the alarm's identity here: notice seq × 10 +
        // Calendar day of week.
        return shadowOf(alarm.operation).getRequestCode();
    }

    /**
     * Reads the trigger time back in the default time zone and checks its weekday, hour and
     * minute.
     */
    private static void assertAt(ScheduledAlarm alarm, int day, int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(day, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        // The trigger must lie in the future and no more than seven days ahead (7 × 86 400 000
        // ms), which makes it the next occurrence of that weekday.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 7 * 86400000L);
    }

    private static JSONObject stored(GoodnewsApplication app, int seq) throws Exception {
        // The preference holds a JSON array of notices, and the first entry whose "seq" matches is
        // returned. A missing seq fails the test with an AssertionError rather than returning
        // null.
        JSONArray all = new JSONArray(app.getPreference("prayerAlarm"));
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getInt("seq") == seq) return all.getJSONObject(i);
        throw new AssertionError("no alarm " + seq);
    }

    private TodoScheduleActivity edit(NoticeItem item) {
        Intent intent = TodoScheduleActivity.withItem(new Intent(app, TodoScheduleActivity.class), item);
        return Robolectric.buildActivity(TodoScheduleActivity.class, intent).setup().get();
    }

    @Test
    public void editorSavesTheRowThePreferenceAndSetsAnAlarmForEachDay() throws Exception {
        // The notice starts at "07:00" with the weekday string "0100010", which stands for Monday
        // and Friday.
        TodoScheduleActivity activity = edit(new NoticeItem(1002, "아침 기도", 0, "07:00", "21", "morning", "0100010", "1", "f"));
        // This turns the notice on, and the saved row must then have donotice 1.
        activity.findViewById(R.id.doNotice_yes).performClick();
        ((TimePicker) activity.findViewById(R.id.time_picker)).setHour(21);
        ((TimePicker) activity.findViewById(R.id.time_picker)).setMinute(30);
        // Clicking sun sets the first position, so "0100010" becomes "1100010".
        activity.findViewById(R.id.sun).performClick();
        // Saving writes the new time and days to the database row, to the preference copy and to
        // the alarms, as the checks below show.
        activity.findViewById(R.id.alarmSave).performClick();

        SQLiteDatabase db = new GospelDatabaseHelper(app, "goodnews.db").getReadableDatabase();
        Cursor row = db.rawQuery("select donotice, deadline, yoil from notice where seq = 1002", null);
        row.moveToFirst();
        assertEquals(1, row.getInt(0));
        assertEquals("21:30", row.getString(1));
        assertEquals("1100010", row.getString(2));
        row.close();
        JSONObject saved = stored(app, 1002);
        assertEquals("21:30", saved.getString("deadline"));
        assertEquals("1100010", saved.getString("yoil"));

        List<ScheduledAlarm> set = alarms();
        // Three days are set, so there are three alarms.
        assertEquals(3, set.size());
        int[] days = {Calendar.SUNDAY, Calendar.MONDAY, Calendar.FRIDAY};
        for (int day : days) {
            boolean found = false;
            for (ScheduledAlarm alarm : set) {
                // For seq 1002 each day's code is 10020 + day: Sunday 10021, Monday 10022, Friday
                // 10026. Each one must fire at the next 21:30 on that weekday.
                if (code(alarm) != 10020 + day) continue;
                assertAt(alarm, day, 21, 30);
                found = true;
            }
            assertTrue("day " + day, found);
        }
    }

    @Test
    public void alarmWithNoWeekdayLeavesNoAlarmAndBackSavesIt() throws Exception {
        // The notice has Sunday as its only day ("1000000"), so clicking sun leaves no day
        // selected.
        TodoScheduleActivity activity = edit(new NoticeItem(1001, "삼종기도 (아침)", 1, "06:00", "141", "angelus", "1000000", "1", "f"));
        activity.findViewById(R.id.sun).performClick();
        // Going back saves the change even though the save button was never pressed.
        activity.findViewById(R.id.actionBarBack).performClick();
        assertEquals("0000000", stored(app, 1001).getString("yoil"));
        assertEquals(0, alarms().size());
        // Finishing is checked only after one second of idling, so closing happens later and not
        // at once.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunSeedsThePreferenceAndAFiredAlarmOpensItsPageAndIsSetAgain() throws Exception {
        GospelDatabaseHelper helper = new GospelDatabaseHelper(app, "goodnews.db");
        // Only seq 1003 is switched on in the database before scheduling.
        helper.getWritableDatabase().execSQL("update notice set donotice = 1 where seq = 1003");
        app.scheduleAllAlarms();
        // scheduleAllAlarms does its work asynchronously, so the test polls for up to about five
        // seconds until seven alarms exist.
        for (int i = 0; i < 200 && alarms().size() < 7; i++) Thread.sleep(25);
        // The first run seeds the preference with five notices taken from the database.
        assertEquals(5, new JSONArray(app.getPreference("prayerAlarm")).length());
        assertEquals(7, alarms().size());
        ScheduledAlarm wednesday = null;
        for (ScheduledAlarm alarm : alarms()) {
            // All seven alarms belong to seq 1003 at 12:00, and the weekday is recovered from the
            // code: for example 10034 − 10030 = 4, which is Wednesday.
            assertAt(alarm, code(alarm) - 10030, 12, 0);
            if (code(alarm) == 10034) wednesday = alarm;
        }

        // Firing the alarm runs its PendingIntent, and idling lets the receiver's posted work run.
        shadowOf(alarmManager).fireAlarm(wednesday);
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeViewActivity.class.getName(), page.getComponent().getClassName());
        // The page receives the alarm's code as a string "seq" extra, here "10034".
        assertEquals("10034", page.getStringExtra("seq"));
        List<Integer> codes = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms()) codes.add(code(alarm));
        // After firing, code 10034 is still scheduled, so the alarm was set again for the
        // following week.
        assertTrue(codes.contains(10034));

        // Turning the notice off cancels all of its days.
        app.putPreference("prayerAlarm", app.getPreference("prayerAlarm").replace("\"donotice\":\"1\"", "\"donotice\":\"0\""));
        app.schedulePrayerAlarms(1003);
        // Rescheduling seq 1003 with the notice off leaves no alarms at all, so all seven of its
        // days were cancelled.
        assertEquals(0, alarms().size());
    }
}
