/*
 * Holds one liturgical calendar day, given directly as six strings through the constructor or
 * restored from a Parcel. Both Parcel sides use the same field order. Besides plain getters, it
 * derives a short month.day label and a season check.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LiturgicalDay implements Parcelable {
    private String date;
    private String feast;
    private String memo;
    private String season;
    private String subtitle;
    private String title;

    public String getDate() {
        return this.date;
    }

    public String getSeason() {
        return this.season;
    }

    public String getFeast() {
        return this.feast;
    }

    /**
     * Takes characters 4-5 and 6-7 of date, so an eight-character value "12345678" gives "56.78";
     * a date shorter than eight characters throws StringIndexOutOfBoundsException.
     */
    public String getDisplayDate() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.date.substring(4, 6));
        sb.append(".");
        sb.append(this.date.substring(6, 8));
        return sb.toString();
    }

    public int describeContents() {
        return 0;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * True only when season equals the first fixed text exactly and feast differs from the second.
     * Both season and feast must be non-null for the equals calls.
     */
    public boolean isOrdinaryTime() {
        return getSeason().equals("연중") && !getFeast().equals("대축일");
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.date);
        dest.writeString(this.subtitle);
        dest.writeString(this.memo);
        dest.writeString(this.feast);
        dest.writeString(this.season);
    }

    public LiturgicalDay(Parcel in) {
        this.title = in.readString();
        this.date = in.readString();
        this.subtitle = in.readString();
        this.memo = in.readString();
        this.feast = in.readString();
        this.season = in.readString();
    }

    public LiturgicalDay(String title, String date, String subtitle, String memo, String feast, String season) {
        this.title = title;
        this.date = date;
        this.subtitle = subtitle;
        this.memo = memo;
        this.feast = feast;
        this.season = season;
    }

    public static final Creator<LiturgicalDay> CREATOR = new Creator<LiturgicalDay>() {
        public LiturgicalDay createFromParcel(Parcel in) {
            return new LiturgicalDay(in);
        }

        public LiturgicalDay[] newArray(int size) {
            return new LiturgicalDay[size];
        }
    };
}
