/*
 * Holds one dictionary keyword, parsed from a JSON object or restored from a Parcel so entries can
 * pass through Bundles. The Parcel holds only the keyword string, written and read in one step.
 */
package app.dictionary;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Catholic dictionary entry from the BOARDLIST of diclist.asp.
 */
public class DictionaryItem implements Parcelable {
    public static final Creator<DictionaryItem> CREATOR = new Creator<DictionaryItem>() {
        @Override
        public DictionaryItem createFromParcel(Parcel in) {
            return new DictionaryItem(in);
        }

        @Override
        public DictionaryItem[] newArray(int size) {
            return new DictionaryItem[size];
        }
    };

    private final String keyword;

    public DictionaryItem(JSONObject json) throws JSONException {
        // getString throws JSONException when keyword is absent, so a missing keyword fails
        // construction instead of yielding an empty entry.
        keyword = json.getString("keyword");
    }

    protected DictionaryItem(Parcel in) {
        keyword = in.readString();
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(keyword);
    }
}
