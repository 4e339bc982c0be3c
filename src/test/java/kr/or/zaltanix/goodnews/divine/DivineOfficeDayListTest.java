/*
 * Robolectric tests for the download mode of the divine office day list, chosen by setting the
 * "gb" extra to "download". The first test runs the AsyncTask inline, seeds one stored morning
 * row, and routes only tomorrow's request to a dead proxy. It then checks that the screen finishes
 * with result 999, that today's hour and a calendar row ahead were stored, that tomorrow has no
 * row, and that the seeded row was kept. The second test never runs the task and checks that
 * cancelling closes the activity's database.
 */
package kr.or.zaltanix.goodnews.divine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.database.GospelDatabaseHelper;
import app.model.DivineDay;
import kr.or.zaltanix.goodnews.R;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DivineOfficeDayListTest {

    /**
     * Formats today plus offset days with the given pattern in the default time zone, so the
     * expected codes follow the device clock; for example, offset 2 with yyyyMMdd gives the date
     * two days ahead.
     */
    static String day(int offset, String pattern) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, offset);
        return new SimpleDateFormat(pattern).format(cal.getTime());
    }

    /**
     * Counts the rows in the table whose code column equals the given code.
     */
    static long rows(SQLiteDatabase db, String table, String code) {
        return DatabaseUtils.queryNumEntries(db, table, "code = ?", new String[]{code});
    }

    @Test
    public void downloadStoresTheDaysPassesAFailedOneAndSkipsAStoredOne() throws Exception {
        StubServer.start();
        // Running AsyncTasks inline lets the whole download finish inside setup.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        SQLiteDatabase db = new GospelDatabaseHelper(RuntimeEnvironment.getApplication(), "goodnews.db").getWritableDatabase();
        // Code for two days ahead followed by 01MO; its intro 'kept' would change if the download
        // overwrote the row.
        String stored = day(2, "yyyyMMdd") + "01MO";
        db.execSQL("INSERT INTO TBL_DIVINE_MORNING (code, intro) VALUES (?, 'kept')", new Object[]{stored});
        // Tomorrow's request is spotted by its mdate parameter, which uses the yyyy-MM-dd form
        // rather than the yyyyMMdd form of the codes.
        final String failed = "mdate=" + day(1, "yyyy-MM-dd");
        final ProxySelector system = ProxySelector.getDefault();
        // Tomorrow's request goes to a proxy that is not there, so that day fails.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                // Every other address goes through the original selector, so only that one day's
                // request fails.
                return String.valueOf(uri).contains(failed) ? Collections.singletonList(
                        new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9))) : system.select(uri);
            }
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {}
        });
        try {
            Intent intent = new Intent().putExtra("gb", "download");
            DivineOfficeDayList activity = Robolectric.buildActivity(DivineOfficeDayList.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // 999 is the result the download returns when it finishes, even with one day failed.
            assertEquals(999, shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
        } finally {
            // Restored in finally, so a failed assertion cannot leave the process-wide proxy in
            // place for later tests.
            ProxySelector.setDefault(system);
        }
        assertEquals(1, rows(db, "TBL_DIVINE_MORNING", day(0, "yyyyMMdd") + "01MO"));
        // Calendar codes end in 01 with no hour suffix.
        Cursor cal = db.rawQuery("SELECT * FROM TBL_DIVINE_ROMAN_CAL WHERE code = ?", new String[]{day(18, "yyyyMMdd") + "01"});
        assertTrue(cal.moveToFirst());
        assertEquals(1, new DivineDay(cal).getMorning()); // the tab's day opens its hours
        assertEquals(0, rows(db, "TBL_DIVINE_MORNING", day(1, "yyyyMMdd") + "01MO"));
        assertEquals("kept", DatabaseUtils.stringForQuery(db, "SELECT intro FROM TBL_DIVINE_MORNING WHERE code = ?", new String[]{stored}));
    }

    @Test
    public void cancellingTheDownloadClosesItsDatabase() {
        // An executor that drops every task keeps the download from starting, so cancelling is
        // tested before any work has run.
        ShadowPausedAsyncTask.overrideExecutor(command -> { }); // the download has not begun yet
        DivineOfficeDayList activity = Robolectric.buildActivity(DivineOfficeDayList.class,
                new Intent().putExtra("gb", "download")).setup().get();
        activity.findViewById(R.id.cancelDownload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The activity's database field is read directly, and the cancel path must have closed it.
        assertFalse(activity.database.isOpen());
    }
}
