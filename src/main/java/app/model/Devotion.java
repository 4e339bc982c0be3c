/*
 * Holds one devotion text entry. Entries built from JSON get type 0, and the constructor that
 * takes only a kind makes type 1 entries with empty content and id. Content is the only mutable
 * field: appendBreaks changes it in place, and getContentText renders it for display. Parcel
 * writing and reading must keep the order type, kind, content, id.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Devotion implements Parcelable {
    private String content;
    private final String id;
    private final String kind;
    private final int type;

    /**
     * Adds three newlines to the stored content. Section calls this on the last item it parses,
     * and each further call appends three more.
     */
    public void appendBreaks() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.content);
        sb.append("\n\n\n");
        this.content = sb.toString();
    }

    public String getContentText() {
        // Every caret marks a line break, so "a^b" comes back as "a" and "b" on separate lines;
        // the stored content is not changed.
        return this.content.replace("^", "\n");
    }

    public String getKind() {
        return this.kind;
    }

    public String getId() {
        return this.id;
    }

    public int describeContents() {
        return 0;
    }

    public int getType() {
        return this.type;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.kind);
        dest.writeString(this.content);
        dest.writeString(this.id);
    }

    public Devotion(Parcel in) {
        this.type = in.readInt();
        this.kind = in.readString();
        this.content = in.readString();
        this.id = in.readString();
    }

    public Devotion(String kind) {
        this.kind = kind;
        this.content = "";
        this.id = "";
        this.type = 1;
    }

    /**
     * Unlike the other models, this constructor declares JSONException, and Section catches it for
     * each element.
     */
    public Devotion(JSONObject obj) throws JSONException {
        String str = "";
        this.type = 0;
        this.kind = obj.isNull("dgubun") ? str : obj.getString("dgubun");
        this.content = obj.isNull("dcont") ? str : obj.getString("dcont");
        if (!obj.isNull("dgubunid")) {
            str = obj.getString("dgubunid");
        }
        this.id = str;
    }

    public static final Creator<Devotion> CREATOR = new Creator<Devotion>() {
        public Devotion createFromParcel(Parcel in) {
            return new Devotion(in);
        }

        public Devotion[] newArray(int size) {
            return new Devotion[size];
        }
    };
}
