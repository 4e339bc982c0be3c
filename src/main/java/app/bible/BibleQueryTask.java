/*
 * Loads one page of 20 verses from the local SQLite bible table in a task and hands them to a
 * subclass. With an empty keyword it reads one chapter of one book in sunseo order; otherwise it
 * searches the content of every book. loadVerses fills a private list, and onPostExecute passes
 * the page number and that list to the abstract onVersesLoaded.
 */
package app.bible;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import app.database.GospelDatabaseHelper;
import app.net.tasks.NetworkTask;

public abstract class BibleQueryTask extends NetworkTask<Void, Void, Void> {
    private final int page;
    private final int bookCode;
    private final int chapterNum;
    private final String keyword;
    private final int groupCode;

    /**
     * Rows are only appended, never cleared, so this list holds the rows of this task's one query.
     */
    private final ArrayList results = new ArrayList();

    public BibleQueryTask(int page, int bookCode, int chapterNum, int groupCode, String keyword) {
        this.page = page;
        this.bookCode = bookCode;
        this.chapterNum = chapterNum;
        this.groupCode = groupCode;
        this.keyword = keyword;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return this.loadVerses(params);
    }

    protected Void loadVerses(Void... params) {
        try {
            final GospelDatabaseHelper db = GospelDatabaseHelper.getInstance(getApplication(), "goodnews.db");

            final SQLiteDatabase sq = db.getReadableDatabase();
            String sql = "";
            // 검색어는 바인딩 인자로 전달한다
            String[] args = null;

            if(keyword.equals(""))
            {
                // Uses SQLite's LIMIT offset,count form: page 3 gives offset 40 and returns rows
                // 41 to 60.
                final int offset = (this.page - 1) * 20;
                sql = "Select id,bbl_chptTtl,bbl_chptNum, bbl_verses,bbl_content,bbl_code,sunseo,gubun From bible" +
                        " Where  bbl_code = " + String.valueOf(this.bookCode) +
                        " And bbl_chptNum = " + String.valueOf(this.chapterNum) +
                        " order by sunseo ";
                sql += " limit " + String.valueOf(offset) + "," + String.valueOf(20);
            }
            else
            {
                final int offset = (this.page - 1) * 20;
                sql = "Select id,bbl_chptTtl,bbl_chptNum, bbl_verses,bbl_content,bbl_code,sunseo,gubun From bible" +
                        " Where bbl_content LIKE ? " +
                        " order by groupbible, bbl_code,bbl_chptNum, sunseo ";
                sql += " limit " + String.valueOf(offset) + "," + String.valueOf(20);
                // The keyword is a bound LIKE argument wrapped in %, so it matches anywhere in the
                // content. A % or _ inside the keyword still acts as a wildcard.
                args = new String[] { "%" + this.keyword + "%" };
            }

            Log.d("Bible성경sql", String.valueOf(sql));
            final Cursor curs = sq.rawQuery(sql, args);
            // Column indexes follow the order of the SELECT list, so changing that list means
            // changing these reads too.
            while (curs.moveToNext()) {
                final int seqId = curs.getInt(0);
                final String title = curs.getString(1);
                final int chapterNum = curs.getInt(2);
                final String verseNums = curs.getString(3);
                final String content = curs.getString(4);
                final int bookCode = curs.getInt(5);
                final int sunseo = curs.getInt(6);
                final int gubun = curs.getInt(7);

                final BibleVerse bv = new BibleVerse(seqId, title, chapterNum, verseNums, content, gubun,bookCode, sunseo, "",0);
                this.results.add(bv);

            }
            curs.close();
            db.close();
            sq.close();
        } catch (Exception e) {
            // A failure, including a null keyword at the equals check, is only printed. The
            // subclass still gets the list, empty or partly filled.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Calls the superclass's onPostExecute first, then the subclass callback with the page this
     * task was created for.
     */
    protected void deliverResult(Void unused) {
        super.onPostExecute(unused);
        this.onVersesLoaded(this.page, this.results);
    }

    @Override
    protected void onPostExecute(Void unused) {
        this.deliverResult(unused);
    }

    public abstract void onVersesLoaded(int page, ArrayList verses);
}
