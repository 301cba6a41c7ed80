/*
 * Holds the user's profile fields, all text, and passes them between components as a Parcelable.
 * The ten strings are written and read in one fixed order, and CREATOR builds each copy from a
 * parcel.
 */
package telderia.com.infobidding.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户信息, from the detail array of the user info request.
 */
public class UserInfo implements Parcelable {

	private String userId;
	private String phone;
	private String linkMan;
	private String fax;
	private String email;
	private String webUrl;
	private String address;
	private String keys;
	private String gName;
	private String nickName;

	/**
	 * The no-argument constructor leaves every field null; there are no setters, so in this class
	 * only the Parcel constructor fills them.
	 */
	public UserInfo() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public UserInfo(Parcel in) {
		// Reads must follow writeToParcel's order exactly. Every value is a string, so swapping
		// two lines here would silently put, say, the fax into the phone field.
		userId = in.readString();
		phone = in.readString();
		linkMan = in.readString();
		fax = in.readString();
		email = in.readString();
		webUrl = in.readString();
		address = in.readString();
		keys = in.readString();
		gName = in.readString();
		nickName = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(phone);
		dest.writeString(linkMan);
		dest.writeString(fax);
		dest.writeString(email);
		dest.writeString(webUrl);
		dest.writeString(address);
		dest.writeString(keys);
		dest.writeString(gName);
		dest.writeString(nickName);
	}

	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
		@Override
		public UserInfo createFromParcel(Parcel in) {
			return new UserInfo(in);
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};

	public String getUserId() {
		return userId;
	}

	public String getPhone() {
		return phone;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public String getFax() {
		return fax;
	}

	public String getEmail() {
		return email;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public String getAddress() {
		return address;
	}

	public String getKeys() {
		return keys;
	}

	public String getgName() {
		return gName;
	}

	public String getNickName() {
		return nickName;
	}
}
