/*
 * Carries one news article, built from a JSON object with mixed-case keys or restored from a
 * Parcel. Each of the nine fields is a string; absent or JSON-null keys give empty strings, so the
 * JSON path never leaves a field null. Numeric values such as a view count arrive as text because
 * getString converts non-string values, so 42 becomes "42". writeToParcel and the Parcel
 * constructor share one nine-field order that differs from the declaration order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsItem implements Parcelable {
    private final String content;
    private final String date;
    private final String headline;
    private final String id;
    private final String img;
    private final String subHeadline;
    private final String userName;
    private final String viewCount;
    private final String link;

    public String getContent() {
        return this.content;
    }

    public String getHeadline() {
        return this.headline;
    }

    public String getImg() {
        return this.img;
    }

    public String getDate() {
        return this.date;
    }

    public String getId() {
        return this.id;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getViewCount() {
        return this.viewCount;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order here is id, headline, subHeadline, content, img, date, viewCount, link, userName;
     * a new field has to go in at the same position on both sides.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.headline);
        dest.writeString(this.subHeadline);
        dest.writeString(this.content);
        dest.writeString(this.img);
        dest.writeString(this.date);
        dest.writeString(this.viewCount);
        dest.writeString(this.link);
        dest.writeString(this.userName);
    }

    public NewsItem(Parcel in) {
        this.id = in.readString();
        this.headline = in.readString();
        this.subHeadline = in.readString();
        this.content = in.readString();
        this.img = in.readString();
        this.date = in.readString();
        this.viewCount = in.readString();
        this.link = in.readString();
        this.userName = in.readString();
    }

    public NewsItem(JSONObject newsItem) {
        try {
            // str is the shared empty default and at the end receives the UserName value.
            String str = "";
            // Keys are case-sensitive, so a key spelled "newsitemid" instead of "NewsItemId"
            // counts as missing and yields an empty id.
            this.id = newsItem.isNull("NewsItemId") ? str : newsItem.getString("NewsItemId");
            this.headline = newsItem.isNull("HeadLine") ? str : newsItem.getString("HeadLine");
            this.subHeadline = newsItem.isNull("SubHeadLine") ? str : newsItem.getString("SubHeadLine");
            this.content = newsItem.isNull("Content") ? str : newsItem.getString("Content");
            this.img = newsItem.isNull("Img") ? str : newsItem.getString("Img");
            this.date = newsItem.isNull("NewsDate") ? str : newsItem.getString("NewsDate");
            this.viewCount = newsItem.isNull("ViewCnt") ? str : newsItem.getString("ViewCnt");
            this.link = newsItem.isNull("Link") ? str : newsItem.getString("Link");
            if (!newsItem.isNull("UserName")) {
                str = newsItem.getString("UserName");
            }
            this.userName = str;
        } catch (JSONException e) {
            // Rethrows the JSONException unchecked, so it reaches callers although the constructor
            // declares none.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it on the constructor.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        public NewsItem createFromParcel(Parcel in) {
            return new NewsItem(in);
        }

        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };
}
