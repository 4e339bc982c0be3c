/*
 * Holds one saint record as nine strings, built either from a JSON object returned by the list
 * service or from a Parcel so it can pass between Android components. The JSON constructor turns
 * each missing or JSON-null key into "". writeToParcel writes the fields in the same order the
 * Parcel constructor reads them back. getDisplayName and getLabel build the text that the list
 * rows show.
 */
package app.saints;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SaintItem implements Parcelable {
    private final String id;
    private final String name;
    private final String altName;
    private final String feastDay;
    private final String person;
    private final String country;
    private final String imageUrl;
    private final String lifeYear;
    private final String sameName;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every value into the wrong field.
     */
    public SaintItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        altName = in.readString();
        feastDay = in.readString();
        person = in.readString();
        country = in.readString();
        imageUrl = in.readString();
        lifeYear = in.readString();
        sameName = in.readString();
    }

    /**
     * Wraps whichever of altName and sameName is non-empty in parentheses, and joins them with a
     * comma when both are set; e.g. altName "A" with sameName "B" gives "(A,B)", "A" with "" gives
     * "(A)", and both "" give "".
     */
    public String getDisplayName() {
        String displayName;
        if (this.altName.equals("")) {
            if (this.sameName.equals("")) {
                displayName = "";
            } else {
                displayName = "(" + this.sameName + ")";
            }
        } else if (this.sameName.equals("")) {
            displayName = "(" + this.altName + ")";
        } else {
            displayName = "(" + this.altName + ","+ this.sameName + ")";
        }
        return displayName;
    }

    /**
     * e.g. name "N" with feastDay "3.1" gives "N(3.1)"; an empty feast day still leaves "()" after
     * the name.
     */
    public String getLabel() {
        return name + "(" + feastDay + ")";
    }

    public String getFeastDay() {
        return feastDay;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Rebuilds items through the Parcel constructor, as Parcelable requires.
     */
    public static final Creator<SaintItem> CREATOR = new Creator<SaintItem>() {
        @Override
        public SaintItem createFromParcel(Parcel in) {
            return new SaintItem(in);
        }

        @Override
        public SaintItem[] newArray(int size) {
            return new SaintItem[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLifeYear() {
        return lifeYear;
    }

    public String getName() {
        return name;
    }

    public String getPerson() {
        return person;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(altName);
        dest.writeString(feastDay);
        dest.writeString(person);
        dest.writeString(country);
        dest.writeString(imageUrl);
        dest.writeString(lifeYear);
        dest.writeString(sameName);
    }

    /**
     * The JSON keys differ from the field names: name2 feeds altName, chukday feastDay, imgurl
     * imageUrl, lifeyear lifeYear and same sameName. A missing or JSON-null key becomes "", so
     * items built here never hold null.
     */
    public SaintItem(JSONObject o) {
        try {
            id = o.isNull("id") ? "" : o.getString("id");
            name = o.isNull("name") ? "" : o.getString("name");
            altName = o.isNull("name2") ? "" : o.getString("name2");
            feastDay = o.isNull("chukday") ? "" : o.getString("chukday");
            person = o.isNull("person") ? "" : o.getString("person");
            country = o.isNull("country") ? "" : o.getString("country");
            imageUrl = o.isNull("imgurl") ? "" : o.getString("imgurl");
            lifeYear = o.isNull("lifeyear") ? "" : o.getString("lifeyear");
            sameName = o.isNull("same") ? "" : o.getString("same");
        } catch (JSONException e) {
            // rethrow itself throws, so this throw statement only tells the compiler that this
            // path ends before the final fields are used.
            throw rethrow(e);
        }
    }

    // Rethrows the JSON error unchecked, since the constructor declares no exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
