/*
 * Groups a province's id and name with its list of cities and parcels the whole tree. The cities
 * go out through writeTypedList and come back through createTypedArrayList with CityList's
 * CREATOR.
 */
package telderia.com.infobidding.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 省份 with its cities (secondList).
 */
public class ProvinceList implements Parcelable {

	private String parentId;
	private String parentName;
	private List<CityList> secondList;

	public ProvinceList() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public ProvinceList(Parcel in) {
		parentId = in.readString();
		parentName = in.readString();
		// A null list written by writeTypedList reads back as null, so callers of getSecondList
		// must allow for it.
		secondList = in.createTypedArrayList(CityList.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(parentId);
		dest.writeString(parentName);
		dest.writeTypedList(secondList);
	}

	public static final Parcelable.Creator<ProvinceList> CREATOR = new Parcelable.Creator<ProvinceList>() {
		@Override
		public ProvinceList createFromParcel(Parcel in) {
			return new ProvinceList(in);
		}

		@Override
		public ProvinceList[] newArray(int size) {
			return new ProvinceList[size];
		}
	};

	public String getParentId() {
		return parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public List<CityList> getSecondList() {
		// Returns the held list itself, not a copy, so changes made through it show in this
		// object.
		return secondList;
	}
}
