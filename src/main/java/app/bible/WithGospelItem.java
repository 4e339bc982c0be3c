/*
 * Holds the date and content of one entry from a JSON object; optString turns a missing key into
 * an empty string instead of an error.
 */
package app.bible;

import org.json.JSONObject;

/**
 * One "말씀나누기" entry of a withdata array.
 */
public class WithGospelItem {
    private final String date;
    private final String content;

    public WithGospelItem(JSONObject o) {
        this.date = o.optString("date");
        this.content = o.optString("content");
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }
}
