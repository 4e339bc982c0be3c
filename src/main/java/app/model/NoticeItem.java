/*
 * Holds one alarm row's nine values and carries them between components as a Parcelable. The
 * Parcel constructor delegates to the value constructor, reading in the exact order writeToParcel
 * writes, so a new field means changing the constructor, the reader and the writer together.
 * Getters exist for seven values; idx and gubun are stored and parcelled but have no getter.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One prayer alarm: a row of the notice table, as kept in the "prayerAlarm" preference.
 */
public class NoticeItem implements Parcelable {
    private int seq;
    private String title;
    private int doNotice;
    private String deadline;
    private String idx;
    private String song;
    private String yoil;
    private String gubun;
    private String soundFm;

    public NoticeItem(int seq, String title, int doNotice, String deadline, String idx, String song,
                      String yoil, String gubun, String soundFm) {
        this.seq = seq;
        this.title = title;
        this.doNotice = doNotice;
        this.deadline = deadline;
        this.idx = idx;
        this.song = song;
        this.yoil = yoil;
        this.gubun = gubun;
        this.soundFm = soundFm;
    }

    public NoticeItem(Parcel in) {
        // Arguments are evaluated left to right, so these reads follow the write order: int,
        // string, int, then six strings.
        this(in.readInt(), in.readString(), in.readInt(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString());
    }

    public int getSeq() {
        return seq;
    }

    public String getTitle() {
        return title;
    }

    public int getDoNotice() {
        return doNotice;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getSong() {
        return song;
    }

    public String getYoil() {
        return yoil;
    }

    public String getSoundFm() {
        return soundFm;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // doNotice goes in the second int slot, after title, matching the third argument read
        // above.
        dest.writeInt(seq);
        dest.writeString(title);
        dest.writeInt(doNotice);
        dest.writeString(deadline);
        dest.writeString(idx);
        dest.writeString(song);
        dest.writeString(yoil);
        dest.writeString(gubun);
        dest.writeString(soundFm);
    }

    public static final Creator<NoticeItem> CREATOR = new Creator<NoticeItem>() {
        public NoticeItem createFromParcel(Parcel in) {
            return new NoticeItem(in);
        }

        public NoticeItem[] newArray(int size) {
            return new NoticeItem[size];
        }
    };
}
