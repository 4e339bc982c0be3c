/*
 * Holds one board post parsed from a list-reply JSON object and carries it between components as a
 * Parcelable. The JSON constructor maps each server key to a field, storing "" or 0 when the key
 * is absent or null; the Parcel constructor reads the fields back in the order writeToParcel
 * writes them. The getters give the adapter display text, and setRecommendCount lets a like
 * replace the count in place.
 */
package app.bbs;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One board post, filled from a JSON list item or restored from a Parcel; every field but the
 * recommendation count, which a like updates, is final.
 */
public class BbsPost implements Parcelable {
    /**
     * Reads all 25 fields in the same order and with the same types writeToParcel uses; changing
     * one method without the other shifts every later value, e.g. seqId must stay a long between
     * commentCount and menuNum.
     */
    public BbsPost(Parcel in) {
        category = in.readString();
        sequence = in.readInt();
        postNumber = in.readInt();
        mainGroupId = in.readInt();
        ref = in.readInt();
        step = in.readInt();
        replyLevel = in.readInt();
        memberId = in.readString();
        writerName = in.readString();
        referCount = in.readInt();
        writeFrom = in.readString();
        title = in.readString();
        content = in.readString();
        writeDate = in.readString();
        recommendCount = in.readInt();
        scrapUse = in.readString();
        copyUse = in.readString();
        commentCount = in.readInt();
        seqId = in.readLong();
        menuNum = in.readInt();
        fromMobile = in.readString();
        opponent = in.readInt();
        gbTop = in.readString();
        gbUserInfoYn = in.readString();
        imageUrl = in.readString();
    }

    /**
     * Lets Android rebuild posts, singly or as arrays, from a Parcel written by writeToParcel.
     */
    public static final Creator<BbsPost> CREATOR = new Creator<BbsPost>() {
        @Override
        public BbsPost createFromParcel(Parcel in) {
            return new BbsPost(in);
        }

        @Override
        public BbsPost[] newArray(int size) {
            return new BbsPost[size];
        }
    };

    @NonNull
    public String getContentText() {
        // Turns each ^^ into a line break, e.g. "a^^b" shows as two lines; the JSON constructor
        // stores "" for missing content, so a parsed post has text to replace in.
        return content.replace("^^", "\n");
    }

    public int getMenuNum() {
        return menuNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Nullable
    public String getNumberLabel() {
        // E.g. postNumber 123 gives "No.123", and a post without an id gives "No.0".
        return "No." + postNumber;
    }

    @Nullable
    public String getWriterName() {
        return writerName;
    }

    @Nullable
    public String getImageUrl() {
        // Maps a missing or empty URL to "no", which the adapter treats as no image; any other
        // value is returned unchanged.
        if (TextUtils.isEmpty(imageUrl) || imageUrl.equals("")) return "no";
        return imageUrl;
    }

    /**
     * Counts are turned into text here because TextView.setText(int) would take a number as a
     * string resource id.
     */
    public String getReferText() {
        return String.valueOf(referCount);
    }
    public String getRecommendText() {
        return String.valueOf(recommendCount);
    }

    /**
     * The only mutable field; the adapter sets it from the server's RECOM after a successful like.
     */
    public void setRecommendCount(int recommendCount) {
        this.recommendCount = recommendCount;
    }

    public long getSeqId() {
        return seqId;
    }

    public String getTitle() {
        return title;
    }

    public String getWriteDate() {
        return writeDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order and types must mirror the Parcel constructor field for field.
        dest.writeString(category);
        dest.writeInt(sequence);
        dest.writeInt(postNumber);
        dest.writeInt(mainGroupId);
        dest.writeInt(ref);
        dest.writeInt(step);
        dest.writeInt(replyLevel);
        dest.writeString(memberId);
        dest.writeString(writerName);
        dest.writeInt(referCount);
        dest.writeString(writeFrom);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(writeDate);
        dest.writeInt(recommendCount);
        dest.writeString(scrapUse);
        dest.writeString(copyUse);
        dest.writeInt(commentCount);
        dest.writeLong(seqId);
        dest.writeInt(menuNum);
        dest.writeString(fromMobile);
        dest.writeInt(opponent);
        dest.writeString(gbTop);
        dest.writeString(gbUserInfoYn);
        dest.writeString(imageUrl);
    }

    private final String category;
    private final int sequence;
    private final int postNumber;
    private final int mainGroupId;
    private final int ref;
    private final int step;
    private final int replyLevel;
    private final String memberId;
    private final String writerName;
    private final int referCount;
    private final String writeFrom;
    private final String title;
    private final String content;
    private final String writeDate;
    private int recommendCount;
    private final String scrapUse;
    private final String copyUse;
    private final int commentCount;
    private final long seqId;
    private final int menuNum;
    private final String fromMobile;
    private final int opponent;
    private final String gbTop;
    private final String gbUserInfoYn;
    private final String imageUrl;

    /**
     * Each key falls back to "" or 0 when absent or JSON null, but a present value of the wrong
     * type, e.g. "id": "abc", still throws JSONException, and the list loader then skips that
     * entry.
     */
    public BbsPost(@NonNull JSONObject json) throws JSONException {
        category = json.isNull("gubun") ? "" : json.getString("gubun"); //타입
        sequence = json.isNull("seq") ? 0 : json.getInt("seq");
        postNumber = json.isNull("id") ? 0 : json.getInt("id"); //글번호
        mainGroupId = json.isNull("maingroup_id") ? 0 : json.getInt("maingroup_id"); //그룹번호
        ref = json.isNull("ref") ? 0 : json.getInt("ref"); //참조번호
        step = json.isNull("stepp") ? 0 : json.getInt("stepp");
        replyLevel = json.isNull("re_level") ? 0 : json.getInt("re_level");
        memberId = json.isNull("member") ? "":json.getString("member"); //회원아이디
        writerName = json.isNull("name") ? "" : json.getString("name"); //작성자
        referCount = json.isNull("refer") ? 0 : json.getInt("refer"); //참조수
        writeFrom = json.isNull("wfrom") ? "" : json.getString("wfrom");
        title = json.isNull("title") ? "" : json.getString("title"); //제목
        content = json.isNull("content") ? "" : json.getString("content");  //내용
        writeDate = json.isNull("wdate") ? "" : json.getString("wdate"); //작성일자
        recommendCount = json.isNull("recom") ? 0 : json.getInt("recom");  //추천수
        scrapUse = json.isNull("scrapUse") ? "" : json.getString("scrapUse");  //스크랩사용여부
        copyUse = json.isNull("copyUse") ? "" : json.getString("copyUse");  //복사사용여부
        commentCount = json.isNull("commentCnt") ? 0 : json.getInt("commentCnt"); //댓글수
        // The only field read as a 64-bit long, matching writeLong and readLong in the Parcel
        // methods.
        seqId = json.isNull("seqid") ? 0 : json.getLong("seqid");  //아이디
        menuNum = json.isNull("menunum") ? 0 : json.getInt("menunum"); //메뉴번호
        fromMobile = json.isNull("fromMobile") ? "": json.getString("fromMobile");  //모바일게시판여부
        opponent = json.isNull("oppo") ? 0 : json.getInt("oppo");
        gbTop = json.isNull("GB_Top") ? "" : json.getString("GB_Top");  //상단공지여부
        gbUserInfoYn = json.isNull("GB_UserInfoYN") ? "" : json.getString("GB_UserInfoYN");
        imageUrl = json.isNull("imgurl") ? "": json.getString("imgurl");  //이미지주소

    }

}
