/*
 * Holds one weekly bulletin entry as seven strings, built either from a JSON object in the
 * bulletin list response or from a Parcel so it can travel inside an Intent. The images field is
 * one comma-separated string. getFirstImage, getImage and getImageCount each trim it and split it
 * on commas with any spaces around them, so all three work on the same list.
 */
package bulletin;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Bulletin implements Parcelable {

	private final String seq;

	private final String title;

	private final String pubDate;

	private final String dir;
	
	/**
	 * Comma-separated image paths. It is empty when the JSON had no Images value, and every image
	 * getter then returns an empty string or zero.
	 */
	private final String images;
	
	private final String gyoguCode;

	private final String gyoguName;

	public String getGyoguName() {
		return this.gyoguName;
	}

	public String getImages() {
		return this.images;
	}

	public String getPubDate() {
		return this.pubDate;
	}

	public String getFirstImage() {
		if (!this.images.equals("")) {
			String image = getImages().trim();
			// Example: " a.jpg , b.jpg" trims to "a.jpg , b.jpg" and splits into a.jpg and b.jpg,
			// so a.jpg is returned and getImageCount gives 2.
			String[] aImage = image.split("\\s*,\\s*");// 쉼표로 분리
			return aImage[0];
		}
		return "";
	}

	public String getTitle() {
		return this.title;
	}

	public String getImage(int position) {
		if (!this.images.equals("")) {
			String image = getImages().trim();
			String[] a_image = image.split("\\s*,\\s*");// 쉼표로 분리
			// position must be below getImageCount(); a larger position throws
			// ArrayIndexOutOfBoundsException.
			return a_image[position];
		}
		return "";
	}

	public int getImageCount() {
		if (!this.images.equals("")) {
			String image = getImages().trim();
			String[] aImage = image.split("\\s*,\\s*");// 쉼표로 분리
			return aImage.length;
		} else {
			return 0;
		}
	}

	/**
	 * Reads the fields in the same order that writeToParcel writes them; changing one order
	 * without the other would swap field values.
	 */
	public Bulletin(Parcel in) {
		this.seq = in.readString();
		this.title = in.readString();
		this.pubDate = in.readString();
		this.dir = in.readString();
		this.images = in.readString();
		this.gyoguCode = in.readString();
		this.gyoguName = in.readString();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.seq);
		dest.writeString(this.title);
		dest.writeString(this.pubDate);
		dest.writeString(this.dir);
		dest.writeString(this.images);
		dest.writeString(this.gyoguCode);
		dest.writeString(this.gyoguName);
	}

	public int describeContents() {
		return 0;
	}

	public Bulletin(JSONObject json) throws JSONException {
		// isNull is true for a missing key as well as for a JSON null, so every absent field
		// becomes an empty string rather than null.
		this.seq = json.isNull("Seq") ? "" : json.getString("Seq");
		this.title = json.isNull("Title") ? "" : json.getString("Title");
		this.pubDate = json.isNull("PubDate") ? "" : json.getString("PubDate");
		this.dir = json.isNull("Dir") ? "" : json.getString("Dir");
		this.images = json.isNull("Images") ? "" : json.getString("Images");
		this.gyoguCode = json.isNull("GyoguCode") ? "" : json.getString("GyoguCode");
		this.gyoguName = json.isNull("GyoguName") ? "" : json.getString("GyoguName");
	}

	public static final Parcelable.Creator<Bulletin> CREATOR = new Parcelable.Creator<Bulletin>() {
		public Bulletin createFromParcel(Parcel in) {
			return new Bulletin(in);
		}

		public Bulletin[] newArray(int size) {
			return new Bulletin[size];
		}
	};
}
