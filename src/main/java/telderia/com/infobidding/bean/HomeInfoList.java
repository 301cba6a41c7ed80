/*
 * A Parcelable entry for one information item, so it can be passed between Android components.
 * writeToParcel writes six strings and then one int, and the Parcel constructor reads them back in
 * the same order. Parcel values are read by position, so the two sequences must change together.
 */
package telderia.com.infobidding.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeInfoList implements Parcelable{
	
	/**
	 * Android's parcel machinery finds this field by the name CREATOR to rebuild single objects
	 * and arrays.
	 */
	public static final Parcelable.Creator<HomeInfoList> CREATOR = new Parcelable.Creator<HomeInfoList>(){    
	    
	    @Override    
	    public HomeInfoList createFromParcel(Parcel in) {    
	        return new HomeInfoList(in);    
	    }    
	      
	    @Override    
	    public HomeInfoList[] newArray(int size) {    
	        return new HomeInfoList[size];    
	    }    
	};

	private String infoTypeId;
	private String infoId;
	private String areaName;
	private String infoTitle;
	private String infoTitle2;
	private String sendTime;
	private int isCollect;

	
	/**
	 * Read order must mirror writeToParcel: infoTypeId, infoId, areaName, infoTitle, infoTitle2,
	 * sendTime, then the isCollect int.
	 */
	public HomeInfoList(Parcel in) {  
        infoTypeId = in.readString();
        infoId = in.readString();
        areaName = in.readString();
        infoTitle = in.readString();
        infoTitle2 = in.readString();
        sendTime = in.readString();
        isCollect = in.readInt();
    }  
	
	@Override    
    public int describeContents() {    
        // 0 means the object carries no file descriptors.
        return 0;    
    }    
	
    @Override    
    public void writeToParcel(Parcel dest, int i) {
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
	public String getInfoTitle2() {
		return infoTitle2;
	}
	public void setInfoTitle2(String infoTitle2) {
		this.infoTitle2 = infoTitle2;
	}


}
