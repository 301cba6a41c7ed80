/*
 * Describes an attachment file and travels between screens as a Parcelable. The five strings and
 * then the int are written in a fixed order, and the Parcel constructor, which CREATOR calls,
 * reads them back in that order.
 */
package telderia.com.infobidding.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 附件文件: an attachment handed to the preview and download screens.
 */
public class FileBean implements Parcelable {

	private String fileName;
	/**
	 * fileSize, fastName, fileType and type have setters only, so in this class their values go
	 * out through the parcel alone.
	 */
	private String fileSize;
	private String fileUrl;
	private String fastName;
	private String fileType;
	private int type;

	public FileBean() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public FileBean(Parcel in) {
		fileName = in.readString();
		fileSize = in.readString();
		fileUrl = in.readString();
		fastName = in.readString();
		fileType = in.readString();
		// The int comes last in both directions; moving it in only one place would shift every
		// value read after it.
		type = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(fileSize);
		dest.writeString(fileUrl);
		dest.writeString(fastName);
		dest.writeString(fileType);
		dest.writeInt(type);
	}

	public static final Parcelable.Creator<FileBean> CREATOR = new Parcelable.Creator<FileBean>() {
		@Override
		public FileBean createFromParcel(Parcel in) {
			return new FileBean(in);
		}

		@Override
		public FileBean[] newArray(int size) {
			return new FileBean[size];
		}
	};

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setFastName(String fastName) {
		this.fastName = fastName;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setType(int type) {
		this.type = type;
	}
}
