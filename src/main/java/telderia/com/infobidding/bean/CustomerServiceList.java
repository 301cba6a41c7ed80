/*
 * Carries customer service contact details between components as a Parcelable. writeToParcel and
 * the Parcel constructor must keep the same field order, and CREATOR rebuilds instances through
 * that constructor.
 */
package telderia.com.infobidding.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 联系客服信息: company, phone numbers (joined by |), fax and email.
 */
public class CustomerServiceList implements Parcelable {

	/**
	 * Company name; its getter is getgName.
	 */
	private String gName;
	private String telePhone;
	private String fax;
	private String email;

	public CustomerServiceList() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public CustomerServiceList(Parcel in) {
		// A new field must go in at the same place here and in writeToParcel, or every later field
		// reads the wrong value.
		gName = in.readString();
		telePhone = in.readString();
		fax = in.readString();
		email = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(gName);
		dest.writeString(telePhone);
		dest.writeString(fax);
		dest.writeString(email);
	}

	public static final Parcelable.Creator<CustomerServiceList> CREATOR = new Parcelable.Creator<CustomerServiceList>() {
		@Override
		public CustomerServiceList createFromParcel(Parcel in) {
			return new CustomerServiceList(in);
		}

		@Override
		public CustomerServiceList[] newArray(int size) {
			return new CustomerServiceList[size];
		}
	};

	public String getgName() {
		return gName;
	}

	public String getTelePhone() {
		return telePhone;
	}

	public String getFax() {
		return fax;
	}

	public String getEmail() {
		return email;
	}
}
