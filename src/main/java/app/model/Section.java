/*
 * Models one section of a devotion listing. It is parsed from a JSON object whose data array
 * becomes a list of Devotion items, built as an empty placeholder for a month-day, or restored
 * from a Parcel. getTypeCode turns the scope text into a numeric code and falls back to the stored
 * type, which is 0 for JSON sections and 1 for placeholders. The item list is created once and
 * filled by the JSON or Parcel constructor, and getItems hands out that same list.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Section implements Parcelable {
    private final String category;
    private final String gospel;
    private final String id;
    /**
     * Raw list holding Devotion objects. It is final and never replaced, so the constructors that
     * fill it and callers of getItems share one instance.
     */
    private final ArrayList items = new ArrayList();
    private final String monthDay;
    private final String primaryName;
    private final String seq;
    private final String scope;
    private final String secondaryName;
    private final int type;

    public List<Devotion> getItems() {
        return this.items;
    }

    public String getGospel() {
        return this.gospel;
    }

    public String getCategory() {
        return this.category;
    }

    public String getId() {
        return this.id;
    }

    public int describeContents() {
        return 0;
    }

    public String getPrimaryName() {
        return this.primaryName;
    }

    public String getSecondaryName() {
        return this.secondaryName;
    }

    public String getMonthDay() {
        return this.monthDay;
    }

    public String getPrimaryText() {
        return getPrimaryName();
    }

    public String getSecondaryText() {
        return getSecondaryName();
    }

    public String getScope() {
        return this.scope;
    }

    public int getTypeCode() {
        // For example, scope "banner" gives 2 and "devotion" gives 3, while the empty scope of a
        // JSON object without that key falls to the default and returns 0.
        switch (this.scope) {
            case "banner":
                return 2;
            case "everyday":
                return 0;
            case "devotion":
                return 3;
            case "section":
                return 1;
            default:
                return this.type;
        }
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.id);
        dest.writeString(this.monthDay);
        dest.writeString(this.category);
        dest.writeString(this.primaryName);
        dest.writeString(this.secondaryName);
        dest.writeString(this.seq);
        dest.writeString(this.gospel);
        // The list is written between gospel and scope, with each Devotion stored as a Parcelable;
        // the reader must take it at the same point.
        dest.writeList(this.items);
        dest.writeString(this.scope);
    }

    public Section(Parcel in) {
        this.type = in.readInt();
        this.id = in.readString();
        this.monthDay = in.readString();
        this.category = in.readString();
        this.primaryName = in.readString();
        this.secondaryName = in.readString();
        this.seq = in.readString();
        this.gospel = in.readString();
        // The class loader lets the Parcel find the Devotion class when it recreates each list
        // element.
        in.readList(this.items, Section.class.getClassLoader());
        this.scope = in.readString();
    }

    /**
     * Placeholder with scope "section", so getTypeCode returns 1 for it.
     */
    public Section(String monthDay) {
        this.type = 1;
        this.id = "";
        this.monthDay = monthDay;
        this.category = "";
        this.primaryName = "";
        this.secondaryName = "";
        this.seq = "";
        this.gospel = "";
        this.scope = "section";
    }

    public Section(JSONObject obj) {
        try {
            JSONArray array;
            String str = "";
            this.type = 0;
            this.id = obj.isNull("id") ? str : obj.getString("id");
            this.monthDay = obj.isNull("mday") ? str : obj.getString("mday");
            this.category = obj.isNull("gubun") ? str : obj.getString("gubun");
            this.primaryName = obj.isNull("name1") ? str : obj.getString("name1");
            this.secondaryName = obj.isNull("name2") ? str : obj.getString("name2");
            this.seq = obj.isNull("seq") ? str : obj.getString("seq");
            this.gospel = obj.isNull("gospel") ? str : obj.getString("gospel");
            // A missing or null data key leaves array null, so the loop below is skipped and items
            // stays empty.
            if (obj.isNull("data")) {
                array = null;
            } else {
                array = obj.getJSONArray("data");
            }
            if (!obj.isNull("scope")) {
                str = obj.getString("scope");
            }
            this.scope = str;
            if (array != null && array.length() > 0) {
                int count = array.length();
                // Each element is parsed on its own, so a malformed one is logged and skipped
                // without losing the rest. With three elements only index 2 gets appendBreaks, and
                // if that last one fails, no item gets the breaks.
                for (int i = 0; i < count; i++) {
                    try {
                        Devotion devotion = new Devotion(array.getJSONObject(i));
                        if (i == count - 1) {
                            devotion.appendBreaks();
                        }
                        this.items.add(devotion);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            // JSON errors in the section's own fields still escape unchecked; only failures on
            // single items are swallowed above.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it on the constructor.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final Creator<Section> CREATOR = new Creator<Section>() {
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        public Section[] newArray(int size) {
            return new Section[size];
        }
    };
}
