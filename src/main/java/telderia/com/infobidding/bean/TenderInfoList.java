/*
 * Carries one tender-info list entry, made of seven strings and an int flag, across Android
 * components as a Parcelable. writeToParcel flattens the fields in a fixed order, and the Parcel
 * constructor, also reached through CREATOR, reads them back in that same order. Getters and
 * setters then expose each field. The only constructor takes a Parcel, so instances in this code
 * come from unparcelling.
 */
package telderia.com.infobidding.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TenderInfoList implements Parcelable {
    private String infoId, infoTypeId, infoTitle, infoTitle2, infoTypeName, areaName, sendTime;
    private int isCollect;

    /**
     * Order must match writeToParcel exactly: infoTypeName, infoTypeId, infoId, areaName,
     * infoTitle, infoTitle2, sendTime, then isCollect. A Parcel stores no field names, so a new
     * field has to go at the same position in both methods.
     */
    public TenderInfoList(Parcel in) {
        infoTypeName = in.readString();
        infoTypeId = in.readString();
        infoId = in.readString();
        areaName = in.readString();
        infoTitle = in.readString();
        infoTitle2 = in.readString();
        sendTime = in.readString();
        isCollect = in.readInt();
    }

    /**
     * Parcel readers such as readParcelable or createTypedArrayList need this to rebuild
     * instances. newArray only allocates the array and leaves every slot null.
     */
    public static final Creator<TenderInfoList> CREATOR = new Creator<TenderInfoList>() {
        @Override
        public TenderInfoList createFromParcel(Parcel in) {
            return new TenderInfoList(in);
        }

        @Override
        public TenderInfoList[] newArray(int size) {
            return new TenderInfoList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(infoTypeName);
        dest.writeString(infoTypeId);
        dest.writeString(infoId);
        dest.writeString(areaName);
        dest.writeString(infoTitle);
        dest.writeString(infoTitle2);
        dest.writeString(sendTime);
        dest.writeInt(isCollect);
    }

    public String getInfoTypeId() {
        return infoTypeId;
    }

    public void setInfoTypeId(String infoTypeId) {
        this.infoTypeId = infoTypeId;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public String getInfoTypeName() {
        return infoTypeName;
    }

    public void setInfoTypeName(String infoTypeName) {
        this.infoTypeName = infoTypeName;
    }

    public String getInfoTitle2() {
        return infoTitle2;
    }

    public void setInfoTitle2(String infoTitle2) {
        this.infoTitle2 = infoTitle2;
    }

}
