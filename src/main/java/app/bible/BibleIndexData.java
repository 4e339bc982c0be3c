/*
 * Holds one book's row of the bible index as immutable values and carries it between Android
 * components as a Parcelable. The public constructor takes the twelve columns in a fixed order,
 * writeToParcel writes them in that same order, and the private Parcel constructor reads them back
 * the same way, so the three must change together. Only some columns have getters, and getTabIndex
 * turns the groupbible value into a tab position.
 */
package app.bible;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One book of the bbl_index table.
 */
public class BibleIndexData implements Parcelable {
    private final int code;
    private final String gubun1;
    private final String gubun2;
    private final String sname;
    private final String fname;
    private final int jangsu;
    private final int jeolsu;
    private final String mininame;
    private final int basecode;
    private final String gubuncode;
    private final int groupid;
    private final int groupbible;

    public BibleIndexData(int code, String gubun1, String gubun2, String sname, String fname, int jangsu, int jeolsu,
                          String mininame, int basecode, String gubuncode, int groupid, int groupbible) {
        this.code = code;
        this.gubun1 = gubun1;
        this.gubun2 = gubun2;
        this.sname = sname;
        this.fname = fname;
        this.jangsu = jangsu;
        this.jeolsu = jeolsu;
        this.mininame = mininame;
        this.basecode = basecode;
        this.gubuncode = gubuncode;
        this.groupid = groupid;
        this.groupbible = groupbible;
    }

    private BibleIndexData(Parcel in) {
        // Java evaluates these arguments left to right, so the reads follow the write order of
        // int, four strings, two ints, string, int, string, two ints; moving one read shifts every
        // later field.
        this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt(),
                in.readString(), in.readInt(), in.readString(), in.readInt(), in.readInt());
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return fname;
    }

    /**
     * Returns the same fname as getName, not sname.
     */
    public String getBookName() {
        return fname;
    }

    public String getSectionName() {
        return gubun2;
    }

    public String getMiniName() {
        return mininame;
    }

    public int getChapterCount() {
        return jangsu;
    }

    public int getGroupBible() {
        return groupbible;
    }

    /**
     * The index screen's tab of this book's translation: groupbible 1, 2, 3, 11 give tabs 0 to 3.
     */
    public int getTabIndex() {
        // Only 11 is special-cased; every other value is returned as groupbible - 1 with no range
        // check.
        return groupbible == 11 ? 3 : groupbible - 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(gubun1);
        dest.writeString(gubun2);
        dest.writeString(sname);
        dest.writeString(fname);
        dest.writeInt(jangsu);
        dest.writeInt(jeolsu);
        dest.writeString(mininame);
        dest.writeInt(basecode);
        dest.writeString(gubuncode);
        dest.writeInt(groupid);
        dest.writeInt(groupbible);
    }

    /**
     * The parcel machinery calls createFromParcel, which hands the Parcel to the private
     * constructor, and newArray only allocates an empty array.
     */
    public static final Creator<BibleIndexData> CREATOR = new Creator<BibleIndexData>() {
        public BibleIndexData createFromParcel(Parcel in) {
            return new BibleIndexData(in);
        }

        public BibleIndexData[] newArray(int size) {
            return new BibleIndexData[size];
        }
    };
}
