package telderia.com.infobidding.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 城市: one area of a province; an empty areaId stands for the whole province.
 */
public class CityList implements Parcelable {

	private String areaId;
	private String areaName;

	public CityList() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public CityList(Parcel in) {
		areaId = in.readString();
		areaName = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(areaId);
		dest.writeString(areaName);
	}

	public static final Parcelable.Creator<CityList> CREATOR = new Parcelable.Creator<CityList>() {
		@Override
		public CityList createFromParcel(Parcel in) {
			return new CityList(in);
		}

		@Override
		public CityList[] newArray(int size) {
			return new CityList[size];
		}
	};

	public String getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}
}
