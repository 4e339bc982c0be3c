/*
 * Checks that the intent service's "divine" request fills and prunes the shared goodnews.db. A
 * morning row dated years back is seeded first. The handler then runs with the request intent, and
 * a second helper on the same file reads back what was stored and what was deleted.
 */
package kr.or.zaltanix.goodnews.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.database.GospelDatabaseHelper;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GoodnewsIntentServiceTest {

    @Test
    public void divineRequestStoresTheComingDaysAndDropsOldOnes() throws Exception {
        StubServer.start();
        GospelDatabaseHelper helper = new GospelDatabaseHelper(RuntimeEnvironment.getApplication(), "goodnews.db");
        // Seeds a row whose date part lies far before any range the request stores, so the final
        // assertion can show that old rows are dropped.
        helper.getWritableDatabase().execSQL("INSERT INTO TBL_DIVINE_MORNING (code) VALUES ('2020010101MO')");
        Intent intent = new Intent().putExtra("myRequest", "divine");
        // onHandleIntent is called directly on the created service, so the whole request runs on
        // the test thread before the assertions read the database.
        Robolectric.buildService(GoodnewsIntentService.class, intent).create().get().onHandleIntent(intent);

        // A new helper on the same file name sees what the service committed.
        SQLiteDatabase db = new GospelDatabaseHelper(RuntimeEnvironment.getApplication(), "goodnews.db").getReadableDatabase();
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 17);
        // Codes are the yyyyMMdd date plus "01". Evening rows add "EV" and the Roman calendar
        // table adds nothing, so today plus 17 days marks the last day the request must have
        // stored.
        String last = new SimpleDateFormat("yyyyMMdd").format(cal.getTime()) + "01";
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "TBL_DIVINE_EVENING", "code = ?", new String[]{last + "EV"}));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "TBL_DIVINE_ROMAN_CAL", "code = ?", new String[]{last}));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "TBL_DIVINE_MORNING", "code = '2020010101MO'", null));
    }
}
