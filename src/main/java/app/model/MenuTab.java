/*
 * Describes one menu tab as an index, a label and a URL, set once by the constructor and carried
 * between components as a Parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuTab implements Parcelable {
    private int index;
    private String label;
    private String url;

    public int getIndex() {
        return this.index;
    }

    public String getUrl() {
        return this.url;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes index, label, url in that order, and the Parcel constructor reads them back in the
     * same order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeString(this.label);
        dest.writeString(this.url);
    }

    public MenuTab(Parcel in) {
        this.index = in.readInt();
        this.label = in.readString();
        this.url = in.readString();
    }

    public MenuTab(int index, String label, String url) {
        this.index = index;
        this.label = label;
        this.url = url;
    }

    public static final Creator<MenuTab> CREATOR = new Creator<MenuTab>() {
        public MenuTab createFromParcel(Parcel in) {
            return new MenuTab(in);
        }

        public MenuTab[] newArray(int size) {
            return new MenuTab[size];
        }
    };
}
