package telderia.com.infobidding.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页广告: one banner of the home page: its title and image address.
 */
public class HomeADInfoList implements Parcelable {

	private String title;
	private String imgUrl;

	public HomeADInfoList() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public HomeADInfoList(Parcel in) {
		title = in.readString();
		imgUrl = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(imgUrl);
	}

	public static final Parcelable.Creator<HomeADInfoList> CREATOR = new Parcelable.Creator<HomeADInfoList>() {
		@Override
		public HomeADInfoList createFromParcel(Parcel in) {
			return new HomeADInfoList(in);
		}

		@Override
		public HomeADInfoList[] newArray(int size) {
			return new HomeADInfoList[size];
		}
	};

	public String getTitle() {
		return title;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
