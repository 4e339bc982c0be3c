package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One day of the Divine Office calendar, read from a TBL_DIVINE_ROMAN_CAL row. The code is
 * yyyyMMdd + "01"; each hour flag is 1 when the day has that hour (stored as 1 or "Y").
 */
public class DivineDay implements Parcelable {
    private final String code;
    private final String title;
    private final String date;
    private final String dayType;
    private final String dayLabel;
    private final int[] flags;

    public DivineDay(Cursor cursor) {
        this.code = cursor.getString(cursor.getColumnIndex("code"));
        this.title = cursor.getString(cursor.getColumnIndex("title"));
        this.date = cursor.getString(cursor.getColumnIndex("cdate"));
        this.dayType = cursor.getString(cursor.getColumnIndex("grade"));
        this.dayLabel = cursor.getString(cursor.getColumnIndex("feast"));
        String[] hours = {"ev1", "ni1", "inv", "re", "mo", "mi", "ev", "ni"};
        this.flags = new int[hours.length];
        for (int i = 0; i < hours.length; i++) {
            String flag = cursor.getString(cursor.getColumnIndex(hours[i]));
            this.flags[i] = "1".equals(flag) || "Y".equals(flag) ? 1 : 0;
        }
    }

    public String getCode() {
        return this.code;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * "MM.DD" from the code.
     */
    public String getTitlePrefix() {
        return this.code.substring(4, 6) + "." + this.code.substring(6, 8);
    }

    /**
     * The day type (grade), e.g. "주일" or "대축일".
     */
    public String getDayType() {
        return this.dayType;
    }

    /**
     * The calendar date, yyyy-MM-dd.
     */
    public String getDayKey() {
        return this.date;
    }

    /**
     * The season (feast), e.g. "연중".
     */
    public String getDayLabel() {
        return this.dayLabel;
    }

    public int getFirstEvening() {
        return this.flags[0];
    }

    public int getFirstNight() {
        return this.flags[1];
    }

    public int getInvitatory() {
        return this.flags[2];
    }

    public int getReading() {
        return this.flags[3];
    }

    public int getMorning() {
        return this.flags[4];
    }

    public int getMidday() {
        return this.flags[5];
    }

    public int getEvening() {
        return this.flags[6];
    }

    public int getNight() {
        return this.flags[7];
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.title);
        dest.writeString(this.date);
        dest.writeString(this.dayType);
        dest.writeString(this.dayLabel);
        dest.writeIntArray(this.flags);
    }

    public DivineDay(Parcel in) {
        this.code = in.readString();
        this.title = in.readString();
        this.date = in.readString();
        this.dayType = in.readString();
        this.dayLabel = in.readString();
        this.flags = in.createIntArray();
    }

    public static final Creator<DivineDay> CREATOR = new Creator<DivineDay>() {
        public DivineDay createFromParcel(Parcel in) {
            return new DivineDay(in);
        }

        public DivineDay[] newArray(int size) {
            return new DivineDay[size];
        }
    };
}
