/*
 * Describes one diocese. It is built from a JSON object, keeping that object's full text in json
 * next to the parsed fields, or restored from a Parcel. Missing or JSON-null keys become empty
 * strings, except DIOCESE_ID, which defaults to "SE". The three flags are true only for the exact
 * value "Y". The Parcel side writes booleans as 1 or 0 and reads them back by comparing with 1, in
 * a fixed order that both sides must share.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Diocese implements Parcelable {
    private final String churchCount;
    private final String dioceseId;
    private final String dioceseName;
    private final boolean event;
    private final String gyoCode;
    private final String imgUrl;
    private final String json;
    private final boolean notice;
    private final boolean weekly;

    public String getJson() {
        return this.json;
    }

    public String getDioceseId() {
        return this.dioceseId;
    }

    public String getDioceseName() {
        // An empty name, as produced by a missing DIOCESE_NAME key, is replaced with a fixed
        // fallback name; any other value is returned as stored.
        if (this.dioceseName.equals("")) {
            return "서울대교구";
        }
        return this.dioceseName;
    }

    public String getGyoCode() {
        return this.gyoCode;
    }

    public int describeContents() {
        return 0;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public boolean isNotice() {
        return this.notice;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.json);
        dest.writeString(this.dioceseId);
        dest.writeString(this.dioceseName);
        dest.writeString(this.imgUrl);
        // Booleans are written as ints because the reader turns each one back with == 1; the three
        // ints must stay in notice, weekly, event order.
        dest.writeInt(this.notice ? 1 : 0);
        dest.writeInt(this.weekly ? 1 : 0);
        dest.writeInt(this.event ? 1 : 0);
        dest.writeString(this.gyoCode);
        dest.writeString(this.churchCount);
    }

    public Diocese(Parcel in) {
        this.json = in.readString();
        this.dioceseId = in.readString();
        this.dioceseName = in.readString();
        this.imgUrl = in.readString();
        this.notice = in.readInt() == 1;
        this.weekly = in.readInt() == 1;
        this.event = in.readInt() == 1;
        this.gyoCode = in.readString();
        this.churchCount = in.readString();
    }

    public Diocese(JSONObject obj) {
        try {
            String str = "";
            // Keeps the complete source object as text so callers can get it back through getJson.
            this.json = obj.toString();
            this.dioceseId = obj.isNull("DIOCESE_ID") ? "SE" : obj.getString("DIOCESE_ID");
            this.dioceseName = obj.isNull("DIOCESE_NAME") ? str : obj.getString("DIOCESE_NAME");
            this.imgUrl = obj.isNull("IMG_URL") ? str : obj.getString("IMG_URL");
            // isNull is true for both a missing key and JSON null, so getString runs only on a
            // present value; "y" or "Yes" give false.
            this.notice = !obj.isNull("notice") && "Y".equals(obj.getString("notice"));
            this.weekly = !obj.isNull("weekly") && "Y".equals(obj.getString("weekly"));
            this.event = !obj.isNull("event") && "Y".equals(obj.getString("event"));
            this.gyoCode = obj.isNull("GYOCODE") ? str : obj.getString("GYOCODE");
            if (!obj.isNull("CHURCHCNT")) {
                str = obj.getString("CHURCHCNT");
            }
            this.churchCount = str;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it on the constructor.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final Creator<Diocese> CREATOR = new Creator<Diocese>() {
        public Diocese createFromParcel(Parcel in) {
            return new Diocese(in);
        }

        public Diocese[] newArray(int size) {
            return new Diocese[size];
        }
    };
}
