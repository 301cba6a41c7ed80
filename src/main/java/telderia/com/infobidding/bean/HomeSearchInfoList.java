/*
 * A Parcelable search-result entry made of four strings: id, area name, title and send time.
 * writeToParcel and the Parcel constructor must keep the same field order, because a Parcel is
 * read back by position.
 */
package telderia.com.infobidding.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeSearchInfoList implements Parcelable{
	
	/**
	 * Android's parcel machinery finds this field by the name CREATOR to rebuild instances.
	 */
	public static final Parcelable.Creator<HomeSearchInfoList> CREATOR = new Parcelable.Creator<HomeSearchInfoList>(){    
	    
	    @Override    
	    public HomeSearchInfoList createFromParcel(Parcel in) {    
	        return new HomeSearchInfoList(in);    
	    }    
	      
	    @Override    
	    public HomeSearchInfoList[] newArray(int size) {    
	        return new HomeSearchInfoList[size];    
	    }    
	};

	private String infoId;
	private String areaName;
	private String infoTitle;
	private String sendTime;

	
	/**
	 * Reads in the order they are written: infoId, areaName, infoTitle, then sendTime.
	 */
	public HomeSearchInfoList(Parcel in) {  
        infoId = in.readString();
        areaName = in.readString();
        infoTitle = in.readString();
        sendTime = in.readString();
    }  
	
	@Override    
    public int describeContents() {    
        return 0;    
    }    
	
    @Override    
    public void writeToParcel(Parcel dest, int i) {
    	dest.writeString(infoId);
    	dest.writeString(areaName);
    	dest.writeString(infoTitle);
    	dest.writeString(sendTime);   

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



}
