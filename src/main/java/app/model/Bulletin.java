/*
 * Represents one bulletin entry, built from a JSON object plus a source label passed in by the
 * caller, or restored from a Parcel. Missing or JSON-null keys become empty strings, and the path
 * is taken from one of two keys depending on the content type. The seven public fields are final
 * and are also exposed through getters. writeToParcel and the Parcel constructor must keep the
 * same order, starting with source.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Bulletin implements Parcelable {
    public final String content;
    public final String contentType;
    public final String createDate;
    public final String path;
    public final String seq;
    public final String source;
    public final String title;

    public String getContent() {
        return this.content;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public String getPath() {
        return this.path;
    }

    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return this.title;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.source);
        dest.writeString(this.seq);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.contentType);
        dest.writeString(this.path);
        dest.writeString(this.createDate);
    }

    public Bulletin(Parcel in) {
        this.source = in.readString();
        this.seq = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.contentType = in.readString();
        this.path = in.readString();
        this.createDate = in.readString();
    }

    public String getSource() {
        return this.source;
    }

    public Bulletin(String bulletinType, JSONObject bulletin) {
        try {
            String str = "";
            // str2 holds the key name for the path lookup and is switched to FILEPATH in the else
            // branch.
            String str2 = "LINK_URL";
            this.source = bulletinType;
            this.seq = bulletin.isNull("SEQ") ? str : bulletin.getString("SEQ");
            this.title = bulletin.isNull("TITLE") ? str : bulletin.getString("TITLE");
            this.content = bulletin.isNull("CONTENT") ? str : bulletin.getString("CONTENT");
            this.contentType = bulletin.isNull("CONTENT_TYPE") ? str : bulletin.getString("CONTENT_TYPE");
            // The match is exact and case-sensitive: a contentType of "url" reads LINK_URL, while
            // "URL", "file" or an empty type read FILEPATH; both values are trimmed.
            if ("url".equals(this.contentType)) {
                str = bulletin.isNull(str2) ? str : bulletin.getString(str2).trim();
            } else {
                str2 = "FILEPATH";
                str = bulletin.isNull(str2) ? str : bulletin.getString(str2).trim();
            }
            this.path = str;
            // Uses a literal empty string here because str now holds the path and can no longer
            // serve as the default.
            this.createDate = bulletin.isNull("CREATE_DATE") ? "" : bulletin.getString("CREATE_DATE");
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

    public static final Creator<Bulletin> CREATOR = new Creator<Bulletin>() {
        public Bulletin createFromParcel(Parcel in) {
            return new Bulletin(in);
        }

        public Bulletin[] newArray(int size) {
            return new Bulletin[size];
        }
    };
}
