/*
 * A selectable category with an id, a name and a flag. It can travel as a Parcelable, through the
 * matched writeToParcel and Parcel constructor, and also by Java serialization, whose version id
 * is fixed.
 */
package telderia.com.infobidding.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * 查询类别: an id and name with its selected flag (1 selected, 0 not).
 */
public class MyBigtypeList implements Parcelable, Serializable {

	/**
	 * Kept at 1 so serialized copies stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private int isSelect;

	public MyBigtypeList() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public MyBigtypeList(Parcel in) {
		id = in.readString();
		name = in.readString();
		// The int is read last, matching its place in writeToParcel.
		isSelect = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeInt(isSelect);
	}

	public static final Parcelable.Creator<MyBigtypeList> CREATOR = new Parcelable.Creator<MyBigtypeList>() {
		@Override
		public MyBigtypeList createFromParcel(Parcel in) {
			return new MyBigtypeList(in);
		}

		@Override
		public MyBigtypeList[] newArray(int size) {
			return new MyBigtypeList[size];
		}
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}
}
