/*
 * Checks GospelDatabaseHelper's copy of the bundled database on first open. The queries behind the
 * song, Bible and prayer screens are run against the copied data. Rows written later must survive
 * a second open, while a file at an older schema version must be replaced. In that last case the
 * replacement has to happen even when another helper opened the file first.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.bible.BibleQueryTask;
import app.bible.BibleVerse;
import app.model.GospelRecord;

@RunWith(RobolectricTestRunner.class)
public class GospelDatabaseHelperTest {

    @Test
    public void firstOpenCopiesTheAssetThatTheScreensRead() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File file = app.getDatabasePath("goodnews.db");
        // Each Robolectric test starts with an empty data directory, so no database file exists
        // before the helper runs.
        assertFalse(file.exists());
        GospelDatabaseHelper helper = new GospelDatabaseHelper(app, "goodnews.db");
        // recreateIfNeeded is what creates the file; merely constructing the helper does not.
        helper.recreateIfNeeded();
        assertTrue(file.exists());

        GospelDatabaseHelper search = GospelDatabaseHelper.getInstance(app, "goodnews.db");
        // Records are listed in the map's iteration order, so these expectations also fix the
        // order in which the results come back.
        assertEquals(List.of(12, 120), serials(search.queryBySerial(12)));
        assertEquals(List.of(12, 135), serials(search.searchGospel("평화")));

        List<?>[] chapter = new List[1];
        // execute().get() blocks until the background query is done. The result callback is posted
        // to the main looper, so that looper is then idled before chapter[0] is read.
        new BibleQueryTask(1, 101, 1, 1, "") {
            @Override
            public void onVersesLoaded(int page, ArrayList verses) {
                chapter[0] = verses;
            }
        }.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, chapter[0].size());
        assertEquals("1", ((BibleVerse) chapter[0].get(1)).getVerses());

        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals("삼종기도", first(db, "select title from prayer where gubun = 14 order by sunseo"));

        // A second start finds the file and keeps what was written to it.
        db.execSQL("update notice set donotice = 1 where seq = 1001");
        GospelDatabaseHelper again = new GospelDatabaseHelper(app, "goodnews.db");
        again.recreateIfNeeded();
        assertEquals("1", first(again.getReadableDatabase(), "select donotice from notice where seq = 1001"));
    }

    @Test
    public void anOlderFileIsReplacedEvenWhenAnotherHelperOpensItFirst() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File file = app.getDatabasePath("goodnews.db");
        file.getParentFile().mkdirs();
        // A database stamped with version 36 stands for a file left over from an older install.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.setVersion(36);
        old.close();

        // Another screen's helper sees the upgrade first; MainActivity's helper must still copy.
        new GospelDatabaseHelper(app, "goodnews.db").getReadableDatabase();
        GospelDatabaseHelper main = new GospelDatabaseHelper(app, "goodnews.db");
        main.recreateIfNeeded();

        // Eight gospel rows can only come from the copied asset, since the old file had no gospel
        // table contents.
        assertEquals("8", first(main.getReadableDatabase(), "select count(*) from gospel"));
    }

    /**
     * Returns column 0 of the first row as a string. The query must return at least one row, or
     * getString fails on the empty cursor.
     */
    private static String first(SQLiteDatabase db, String sql) {
        try (Cursor cursor = db.rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /**
     * Collects GospelRecord numbers from the map's values, in iteration order.
     */
    private static List<Integer> serials(Map<?, ?> songs) {
        List<Integer> list = new ArrayList<>();
        for (Object song : songs.values()) {
            list.add(((GospelRecord) song).getNumber());
        }
        return list;
    }
}
