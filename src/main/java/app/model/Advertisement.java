/*
 * Carries one advertisement entry, built either from a server JSON object or from a Parcel passed
 * between Android components. The JSON constructor reads four keys and turns a missing or
 * JSON-null key into an empty string, so that path never leaves a field null. writeToParcel and
 * the Parcel constructor form a pair and must share one field order: type, interval, imageUrl,
 * link, which is not the declaration order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Advertisement implements Parcelable {
    private final String type;
    private final String imageUrl;
    private final String interval;
    private final String link;

    public String getType() {
        return this.type;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getInterval() {
        return this.interval;
    }

    public String getLink() {
        return this.link;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes interval before imageUrl, and the Parcel constructor reads in exactly this order, so
     * reordering only one side would swap the two values.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.interval);
        dest.writeString(this.imageUrl);
        dest.writeString(this.link);
    }

    public Advertisement(Parcel in) {
        this.type = in.readString();
        this.interval = in.readString();
        this.imageUrl = in.readString();
        this.link = in.readString();
    }

    public Advertisement(JSONObject obj) {
        try {
            String str = "";
            // The type is uppercased with the device's default locale, so the result can depend on
            // locale; under Turkish rules, for example, a lowercase i becomes a dotted capital I.
            this.type = obj.isNull("adyn") ? str : obj.getString("adyn").toUpperCase(Locale.getDefault());
            this.interval = obj.isNull("interval") ? str : obj.getString("interval");
            this.imageUrl = obj.isNull("img") ? str : obj.getString("img");
            if (!obj.isNull("link")) {
                str = obj.getString("link");
            }
            this.link = str;
        } catch (JSONException e) {
            // Rethrows the JSONException unchanged, so it reaches callers even though the
            // constructor declares no checked exception.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it on the constructor.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final Creator<Advertisement> CREATOR = new Creator<Advertisement>() {
        public Advertisement createFromParcel(Parcel in) {
            return new Advertisement(in);
        }

        public Advertisement[] newArray(int size) {
            return new Advertisement[size];
        }
    };
}
