/*
 * Holds one customized notification info record and carries it between Android components as a
 * Parcelable. The parcel constructor reads the eight fields in exactly the order writeToParcel
 * writes them: seven strings, then the isCollect int. CREATOR hands that constructor to the
 * framework. Adding or reordering a field means changing both methods together, or the values read
 * back land in the wrong fields.
 */
package telderia.com.infobidding.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定制通知内容信息 实体类
 */
public class DIYInfoList implements Parcelable {


	private String infoTypeId;//信息的标识
	private String infoId;//信息内容的ID
	private String areaName;//地区
	private String infoTitle;//信息标题，String类型
	private String infoTitle2;//不带特殊的
	private String sendTime;//发布的时间 String类型
	private String infoTypeName;//信息类型名称
	private int isCollect;// 是否收藏:1：已收藏 0：未收藏


	/**
	 * This is the only constructor, so every instance is built from a Parcel and no fields are set
	 * apart from what it reads.
	 */
	public DIYInfoList(Parcel parcel){
		infoTypeId = parcel.readString();
		infoId = parcel.readString();
		areaName = parcel.readString();
		infoTitle = parcel.readString();
		infoTitle2 = parcel.readString();
		sendTime = parcel.readString();
		infoTypeName = parcel.readString();
		isCollect=parcel.readInt();
	}


	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(infoTypeId);
		dest.writeString(infoId);
		dest.writeString(areaName);
		dest.writeString(infoTitle);
		dest.writeString(infoTitle2);
		dest.writeString(sendTime);
		dest.writeString(infoTypeName);
		dest.writeInt(isCollect);
	}
	  
	/**
	 * Android finds this static field by name when it rebuilds objects from a Parcel; newArray
	 * sizes arrays for typed array reads.
	 */
	public static final Parcelable.Creator<DIYInfoList> CREATOR = new Parcelable.Creator<DIYInfoList>() {  
        @Override  
        public DIYInfoList createFromParcel(Parcel in) {  
            return new DIYInfoList(in);  
        }  
          
        @Override  
        public DIYInfoList[] newArray(int size) {  
            return new DIYInfoList[size];  
        }  
    };  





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

	public String getInfoTitle2() {
		return infoTitle2;
	}

	public void setInfoTitle2(String infoTitle2) {
		this.infoTitle2 = infoTitle2;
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
	
	  
}
