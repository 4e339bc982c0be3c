/*
 * Holds one place entry read from a server JSON object and carries it between screens as a
 * Parcelable. The JSON constructor turns every missing or null key into an empty string. The
 * Parcel constructor and writeToParcel move the same eighteen strings in the same order, so an
 * item survives being passed as an Intent extra. The getters derive display text from these
 * fields, falling back between fields when one is empty.
 */
package app.parish;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ParishItem implements Parcelable {
    /**
     * Text of the whole source object, kept alongside the parsed fields and carried through the
     * parcel.
     */
    private final String json;
    private final String orgNum, cbckId;
    private final String title, addr, saint, phone, createDate, gyoguName, sistName, imgUrl;
    private final String lat, lng, father, purpose, gyoCode, gubunCode, missaTime;
    /**
     * Matches the code exactly as a string. Any code not listed, including an empty one, gets the
     * same result as "11".
     */
    public String codeToName(String groupCode) {
        switch (groupCode) {
            case "11": return "SE";
            case "12": return "DJ";
            case "13": return "SW";
            case "14": return "IC";
            case "15": return "CC";
            case "16": return "WJ";
            case "17": return "UB";
            case "21": return "DG";
            case "22": return "BS";
            case "23": return "CJ";
            case "24": return "MS";
            case "25": return "AD";
            case "31": return "GJ";
            case "32": return "JE";
            case "33": return "CH";
            case "41": return "MO";
            case "80": return "VA";
            default: return "SE";
        }
    }
    /**
     * isNull is true both for an absent key and for a JSON null, so each field ends up as a string
     * and never null. Keys must match the server's exact spelling and case, such as "TITLE" next
     * to "addr".
     */
    public ParishItem(JSONObject json) throws JSONException {
        this.json = json.toString();
        orgNum = json.isNull("orgnum") ? "" : json.getString("orgnum");
        cbckId = json.isNull("cbckid") ? "" : json.getString("cbckid");
        title = json.isNull("TITLE") ? "": json.getString("TITLE");
        addr=  json.isNull("addr") ? "": json.getString("addr");
        saint = json.isNull("saint") ? "": json.getString("saint");
        phone=  json.isNull("phone") ? "": json.getString("phone");
        createDate = json.isNull("CREATE_DATE") ? "": json.getString("CREATE_DATE");
        gyoguName = json.isNull("gyoguname") ? "": json.getString("gyoguname");
        sistName = json.isNull("sistname") ? "": json.getString("sistname");
        imgUrl = json.isNull("imgURL") ? "": json.getString("imgURL");
        lat = json.isNull("lat") ? "": json.getString("lat");
        lng = json.isNull("lng") ? "": json.getString("lng");
        father = json.isNull("father") ? "": json.getString("father");
        purpose = json.isNull("purpose") ? "": json.getString("purpose");
        gyoCode = json.isNull("gyocode") ? "": json.getString("gyocode");
        gubunCode = json.isNull("gubun1code") ? "": json.getString("gubun1code");
        missaTime = json.isNull("missatime") ? "": json.getString("missatime");
    }

    public String getGubunCode() {
        return this.gubunCode;
    }

    public String getGyoCode() {
        return this.gyoCode;
    }

    public String getJson() {
        return this.json;
    }
    /**
     * Uses the raw title, so an empty title gives "gyoguName/" rather than the fallback from
     * getTitle.
     */
    public String getLabel() { return gyoguName + "/" + title; }

    public String getGyoguName() { return gyoguName; }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one method
     * must go at the same position in the other, or every later field shifts.
     */
    public ParishItem(Parcel in) {
        this.json = in.readString();
        orgNum = in.readString();
        cbckId = in.readString();
        title=  in.readString();
        addr = in.readString();
        saint = in.readString();
        phone = in.readString();
        createDate = in.readString();
        gyoguName = in.readString();
        sistName = in.readString();
        imgUrl = in.readString();
        lat = in.readString();
        lng = in.readString();
        father = in.readString();
        purpose = in.readString();
        gyoCode = in.readString();
        gubunCode = in.readString();
        missaTime = in.readString();

    }

    /**
     * For example, gyoguName "A" with father "B" gives "A(B)". An empty father gives just "A".
     */
    public String getDisplayName() {
        return father.equals("") ? gyoguName : gyoguName + "(" + father + ")";
    }
    public String getImageUrl() {
        if(imgUrl.isEmpty()) {
            return imgUrl;
        } else {
            return imgUrl;
        }
    }
    /**
     * parseDouble throws NumberFormatException on a non-numeric value, including the empty string
     * stored when "lat" was absent. getLongitude behaves the same for "lng".
     */
    public Double getLatitude() {
        return Double.parseDouble(lat);
    }
    public Double getLongitude() {
        return Double.parseDouble(lng);
    }
    /**
     * Takes the first non-empty value of missaTime, saint and purpose. With missaTime "" and saint
     * "X", it returns "X".
     */
    public String getSchedule() {
        if(this.missaTime.equals("")) {
            if(saint.equals("")) {
                return purpose;
            }
            return saint;
        } else {
            return missaTime;
        }
    }
    public String getOrgNum() {
        return orgNum;
    }
    public String getPurpose() {
        return this.purpose;
    }
    /**
     * Only a gubunCode of exactly "10" selects saint. Any other value, including "", selects
     * purpose.
     */
    public String getDescription() {
        if(gubunCode.equals("10")) {
            return this.saint;
        } else {
            return this.purpose;
        }
    }

    public String getSistName() {
        return sistName;
    }

    public String getTitle() {
        // An empty title is replaced by a fixed placeholder label, so rows never show blank.
        return this.title.equals("")? "My본당":this.title;
    }

    public String getAddress() {
        return this.addr;
    }

    /**
     * Resolves gyoCode through codeToName, so an unknown or empty code gets the default name.
     */
    public String getGroupName() {
        return codeToName(this.gyoCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(json);
        out.writeString(orgNum);
        out.writeString(cbckId);
        out.writeString(title);
        out.writeString(addr);
        out.writeString(saint);
        out.writeString(phone);
        out.writeString(createDate);
        out.writeString(gyoguName);
        out.writeString(sistName);
        out.writeString(imgUrl);
        out.writeString(lat);
        out.writeString(lng);
        out.writeString(father);
        out.writeString(purpose);
        out.writeString(gyoCode);
        out.writeString(gubunCode);
        out.writeString(missaTime);
    }

    /**
     * The Parcelable framework looks up this static field to rebuild items, for example the "item"
     * extra read by the web view screen.
     */
    public static final Parcelable.Creator<ParishItem> CREATOR
            = new Parcelable.Creator<ParishItem>() {
        public ParishItem createFromParcel(Parcel in) {
            return new ParishItem(in);
        }

        @Override
        public ParishItem[] newArray(int size) {
            return new ParishItem[size];
        }
    };
}
