package telderia.com.infobidding.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 附件信息: one attachment of an info, from the detail array of the attachment list.
 */
public class AttchInfoList implements Parcelable {

	private String fileName;
	private String filePath;

	public AttchInfoList() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public AttchInfoList(Parcel in) {
		fileName = in.readString();
		filePath = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(filePath);
	}

	public static final Parcelable.Creator<AttchInfoList> CREATOR = new Parcelable.Creator<AttchInfoList>() {
		@Override
		public AttchInfoList createFromParcel(Parcel in) {
			return new AttchInfoList(in);
		}

		@Override
		public AttchInfoList[] newArray(int size) {
			return new AttchInfoList[size];
		}
	};

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}
}
