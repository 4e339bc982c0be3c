/*
 * Holds one row of the bible table, built either from explicit values or from a server JSON object
 * whose keys are the table's column names. The JSON constructor delegates to the value
 * constructor, which turns null verses, content and bookmark time into empty strings. getRefText
 * and getCodeList derive display text and an SQL list from the stored chapter, verses and book
 * code.
 */
package app.bible;

import org.json.JSONObject;

/**
 * One row of the bible table: a verse (gubun 5) or a heading. Server lists (BIBLELIST,
 * BOOKMARKLIST) use the table's column names as keys, plus bookmarkdate for a bookmark.
 */
public class BibleVerse {
    private final int id;
    private final String title;
    private final int chapterNum;
    private final String verses;
    private final String content;
    private final int gubun;
    private final int bookCode;
    private final int sunseo;
    private final String bookmarkTime;
    private final int groupBible;

    public BibleVerse(int id, String title, int chapterNum, String verses, String content, int gubun,
                      int bookCode, int sunseo, String bookmarkTime, int groupBible) {
        this.id = id;
        this.title = title;
        this.chapterNum = chapterNum;
        // Null verses, content and bookmarkTime become "" so getters and getRefText never return
        // them as null; title is kept as given.
        this.verses = verses == null ? "" : verses;
        this.content = content == null ? "" : content;
        this.gubun = gubun;
        this.bookCode = bookCode;
        this.sunseo = sunseo;
        this.bookmarkTime = bookmarkTime == null ? "" : bookmarkTime;
        this.groupBible = groupBible;
    }

    public BibleVerse(JSONObject o) {
        // optInt and optString do not throw on a missing key: missing ints become 0 and missing
        // strings "", so a partial server object still yields a verse.
        this(o.optInt("id"), o.optString("bbl_chptTtl"), o.optInt("bbl_chptNum"), o.optString("bbl_verses"),
                o.optString("bbl_content"), o.optInt("gubun"), o.optInt("bbl_code"), o.optInt("sunseo"),
                o.optString("bookmarkdate"), o.optInt("groupbible"));
    }

    public int getId() {
        return id;
    }

    public int getSeqId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getChapter() {
        return chapterNum;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public String getVerses() {
        return verses;
    }

    public String getContent() {
        return content;
    }

    public int getGubun() {
        return gubun;
    }

    public int getBookCode() {
        return bookCode;
    }

    public int getSunseo() {
        return sunseo;
    }

    /**
     * Never null; empty when the verse is not bookmarked.
     */
    public String getBookmarkTime() {
        return bookmarkTime;
    }

    /**
     * "book chapter,verse", the form the verse page uses for related verses.
     */
    public String getRefText() {
        return title + " " + chapterNum + "," + verses;
    }

    /**
     * The codes of this book in all four translations, as an SQL IN list. Books are numbered
     * 101-173 (성경), 1-73 (공동번역), 74-100 (200주년, New Testament from 147) and 174- (NAB).
     */
    public String getCodeList() {
        // Normalises any code to its 101-173 base: above 173 subtracts 73, 101-173 stays, 74-100
        // adds 73, lower adds 100; e.g. 180 gives 107 and 80 gives 153.
        int base = bookCode > 173 ? bookCode - 73 : bookCode > 100 ? bookCode : bookCode > 73 ? bookCode + 73 : bookCode + 100;
        // Three codes always: base - 100, base and base + 73, so base 107 gives "7,107,180".
        String list = (base - 100) + "," + base + "," + (base + 73);
        // From base 147 on, base - 73 is appended as a fourth code, so base 153 gives
        // "53,153,226,80".
        return base >= 147 ? list + "," + (base - 73) : list;
    }
}
