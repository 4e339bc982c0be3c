/*
 * Holds a numeric result code and a message, parsed from text of the form code//message or
 * restored from a Parcel. Any text that does not parse leaves code 0 and an empty message.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ApiResult implements Parcelable {
    private final int code;
    private final String message;

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
    }

    public ApiResult(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
    }

    public ApiResult(String resultText) {
        int code = 0;
        String message = "";
        if (!TextUtils.isEmpty(resultText)) {
            try {
                // For example "200//OK" gives code 200 and message "OK". "5//" splits to one
                // element because split drops trailing empty strings, and "a//b" throws in
                // valueOf; both keep the defaults.
                String[] split = resultText.split("//");
                if (split.length == 2) {
                    code = Integer.valueOf(split[0]).intValue();
                    message = split[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.code = code;
        this.message = message;
    }

    public static final Creator<ApiResult> CREATOR = new Creator<ApiResult>() {
        public ApiResult createFromParcel(Parcel in) {
            return new ApiResult(in);
        }

        public ApiResult[] newArray(int size) {
            return new ApiResult[size];
        }
    };
}
