/*
 * Holds one hymn row as immutable values. The long constructor takes every selected column in
 * query order but keeps only serial, title, liturgy, form, composer, lyricist and content,
 * replacing null strings with "". The Parcel constructor and writeToParcel move those seven fields
 * in one fixed order, and Serializable lets the same object also go through Java serialization.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One row of the gospel (hymn) table. Serializable as well, because SearchFragment saves its
 * song map in the instance state.
 */
public class GospelRecord implements Parcelable, Serializable {
    private final int serial;
    private final String title;
    private final String liturgy;
    private final String form;
    private final String composer;
    private final String lyricist;
    private final String content;

    /**
     * Arguments in the column order of the gospel SELECT; null columns become "".
     */
    public GospelRecord(int nSerial, String vcTitle, String vcBookTitle, String cPeriodType, String cJenreType,
                        String vcMusicAuth, String vcSongAuth, String vcBeginLine, String vcFileName1998,
                        String vcFileName2004, String vcFileNameMP3, String vcContent) {
        // vcBookTitle, vcBeginLine and the three file name arguments are accepted but not stored.
        this.serial = nSerial;
        this.title = orEmpty(vcTitle);
        // liturgy comes from cPeriodType and form from cJenreType, not from vcBookTitle.
        this.liturgy = orEmpty(cPeriodType);
        this.form = orEmpty(cJenreType);
        this.composer = orEmpty(vcMusicAuth);
        this.lyricist = orEmpty(vcSongAuth);
        this.content = orEmpty(vcContent);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public String getKey() {
        // The serial as text, e.g. 123 gives "123", for use as a string key.
        return String.valueOf(this.serial);
    }

    public int getNumber() {
        return this.serial;
    }

    public String getTitle() {
        return this.title;
    }

    public String getContent() {
        return this.content;
    }

    public String getLiturgy() {
        return this.liturgy;
    }

    public String getForm() {
        return this.form;
    }

    public String getComposer() {
        return this.composer;
    }

    public String getLyricist() {
        return this.lyricist;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.serial);
        dest.writeString(this.title);
        dest.writeString(this.liturgy);
        dest.writeString(this.form);
        dest.writeString(this.composer);
        dest.writeString(this.lyricist);
        dest.writeString(this.content);
    }

    /**
     * Reads int then six strings, matching writeToParcel; orEmpty is not applied here because
     * written strings already passed through it in the long constructor.
     */
    public GospelRecord(Parcel in) {
        this.serial = in.readInt();
        this.title = in.readString();
        this.liturgy = in.readString();
        this.form = in.readString();
        this.composer = in.readString();
        this.lyricist = in.readString();
        this.content = in.readString();
    }

    public static final Creator<GospelRecord> CREATOR = new Creator<GospelRecord>() {
        public GospelRecord createFromParcel(Parcel in) {
            return new GospelRecord(in);
        }

        public GospelRecord[] newArray(int size) {
            return new GospelRecord[size];
        }
    };
}
