/*
 * Holds one song record, built either from a JSON object returned by the server or from a Parcel
 * when passed between Android components. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, since a Parcel is read back by position. The getters shape a few
 * fields for display: an empty singer falls back to ccaSinger, an empty image URL becomes "no",
 * and plus signs in the mp3 URL become %20.
 */
package app.ccm;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CcmSong implements Parcelable {
    /**
     * Required by Parcelable: createFromParcel rebuilds a song through the Parcel constructor, and
     * newArray only allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<CcmSong> CREATOR = new Parcelable.Creator<CcmSong>() {
        @Override
        public CcmSong createFromParcel(Parcel in) {
            return new CcmSong(in);
        }

        @Override
        public CcmSong[] newArray(int size) {
            return new CcmSong[size];
        }
    };
    private final int pcSeq;
    private final String title;
    private final int count;
    private final String singer;
    private final int ccaNo;
    private final String ccaTitle;
    private final String ccaSinger;
    private final String sheets;
    private final String lyricist;
    private final String composer;
    private final String sheetPdf;
    private final String mp3Url;
    private final String lyrics;
    private final String remarks;
    private final String imageUrl;
    private final String firstLine;
    private final String udate;
    private final int cdNum;

    /**
     * Reads the three ints first, then the strings, with cdNum between sheetPdf and imageUrl;
     * reordering this or writeToParcel shifts every later value into the wrong field.
     */
    public CcmSong(Parcel in) {
        pcSeq = in.readInt();
        count = in.readInt();
        ccaNo = in.readInt();
        title = in.readString();
        singer = in.readString();
        lyricist = in.readString();
        composer = in.readString();
        mp3Url = in.readString();
        firstLine = in.readString();
        lyrics = in.readString();
        remarks = in.readString();
        udate = in.readString();
        sheetPdf = in.readString();
        cdNum = in.readInt();
        imageUrl = in.readString();
        ccaTitle = in.readString();
        ccaSinger = in.readString();
        sheets = in.readString();
    }

    public int getCcaNo() {
        return ccaNo;
    }

    public String getCcaTitle() {
        return ccaTitle;
    }

    public String getMp3Url() {
        // Plus signs are rewritten on each call, e.g. "my+song.mp3" becomes "my%20song.mp3"; the
        // stored field keeps the original form.
        return mp3Url.replace("+", "%20");
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the parcel holds no file descriptors.
        return 0;
    }

    public int getCount() {
        return count;
    }

    public String getImageUrl() {
        // A null or empty URL is replaced by the string "no", which the list adapter treats as
        // having no image.
        if (TextUtils.isEmpty(imageUrl) || imageUrl.equals("")) {
            return "no";
        } else {
            return imageUrl;
        }
    }

    public int getPcSeq() {
        return pcSeq;
    }

    public String getSinger() {
        // Falls back to ccaSinger when the song's own singer is null or empty; that fallback may
        // itself be empty.
        if (TextUtils.isEmpty(singer) || singer.equals("")) {
            return ccaSinger;
        } else {
            return singer;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are ignored, and every field is written unconditionally.
        dest.writeInt(pcSeq);
        dest.writeInt(count);
        dest.writeInt(ccaNo);
        dest.writeString(title);
        dest.writeString(singer);
        dest.writeString(lyricist);
        dest.writeString(composer);
        dest.writeString(mp3Url);
        dest.writeString(firstLine);
        dest.writeString(lyrics);
        dest.writeString(remarks);
        dest.writeString(udate);
        dest.writeString(sheetPdf);
        dest.writeInt(cdNum);
        dest.writeString(imageUrl);
        dest.writeString(ccaTitle);
        dest.writeString(ccaSinger);
        dest.writeString(sheets);
    }

    /**
     * A key that is missing or holds JSON null yields 0 or an empty string, since isNull is true
     * in both cases; a present value that cannot be read as an int, such as "abc" for cnt, throws
     * JSONException.
     */
    public CcmSong(JSONObject json) throws JSONException {
        pcSeq = !json.isNull("pc_seq") ? json.getInt("pc_seq") : 0;
        count = !json.isNull("cnt") ? json.getInt("cnt") : 0;
        ccaNo = !json.isNull("cca_no") ? json.getInt("cca_no") : 0;
        title = !json.isNull("ccs_title") ? json.getString("ccs_title") : "";
        singer = !json.isNull("ccs_singer") ? json.getString("ccs_singer") : "";
        lyricist = !json.isNull("ccs_lyricist") ? json.getString("ccs_lyricist") : "";
        composer = !json.isNull("ccs_composer") ? json.getString("ccs_composer") : "";
        mp3Url = !json.isNull("ccs_mp3") ? json.getString("ccs_mp3") : "";
        firstLine = !json.isNull("ccs_first_line") ? json.getString("ccs_first_line") : "";
        lyrics = !json.isNull("ccs_lyrics") ? json.getString("ccs_lyrics") : "";
        remarks = !json.isNull("ccs_remarks") ? json.getString("ccs_remarks") : "";
        udate = !json.isNull("ccs_udate") ? json.getString("ccs_udate") : "";
        sheetPdf = !json.isNull("ccs_sheet_pdf") ? json.getString("ccs_sheet_pdf") : "";
        cdNum = !json.isNull("ccs_cd_num") ? json.getInt("ccs_cd_num") : 0;
        imageUrl = !json.isNull("imgurl") ? json.getString("imgurl") : "";
        ccaTitle = !json.isNull("cca_title") ? json.getString("cca_title") : "";
        ccaSinger = !json.isNull("cca_singer") ? json.getString("cca_singer") : "";
        sheets = !json.isNull("sheets") ? json.getString("sheets") : "";
    }
}
