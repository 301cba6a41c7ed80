/*
 * A Parcelable record of one saved item with eight string fields: id, keepId, title, type, URL,
 * city, time and type name. writeToParcel and the Parcel constructor handle the fields in one
 * fixed order. A Parcel is read by position, so adding or reordering a field means changing both
 * methods together.
 */
package telderia.com.infobidding.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyCollectList implements Parcelable{
	
	/**
	 * Android's parcel machinery finds this field by the name CREATOR to rebuild objects and
	 * arrays.
	 */
	public static final Parcelable.Creator<MyCollectList> CREATOR = new Parcelable.Creator<MyCollectList>(){    
	    
	    @Override    
	    public MyCollectList createFromParcel(Parcel in) {    
	        return new MyCollectList(in);    
	    }    
	      
	    @Override    
	    public MyCollectList[] newArray(int size) {    
	        return new MyCollectList[size];    
	    }
	};
	
	private String id;
	private String keepId;
	private String keepTitle;
	private String keepType;
	private String keepUrl;
	private String keepCity;
	private String keepTime;
	private String keepTypeName;
	
	/**
	 * Reads in write order: id, keepId, keepTitle, keepType, keepUrl, keepCity, keepTime,
	 * keepTypeName.
	 */
	public MyCollectList(Parcel in) {  
		id = in.readString();
		keepId = in.readString();
		keepTitle = in.readString();
		keepType = in.readString();
		keepUrl = in.readString();
		keepCity = in.readString();
		keepTime = in.readString();
		keepTypeName = in.readString();
    }
	
	@Override    
    public int describeContents() {    
        // 0 means no file descriptors are included.
        return 0;    
    }
	
	@Override    
    public void writeToParcel(Parcel dest, int i) {
		dest.writeString(id);
		dest.writeString(keepId);
		dest.writeString(keepTitle);
		dest.writeString(keepType);
		dest.writeString(keepUrl);
		dest.writeString(keepCity);
		dest.writeString(keepTime);
		dest.writeString(keepTypeName);
    }
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getKeepId() {
		return keepId;
	}
	public void setKeepId(String keepId) {
		this.keepId = keepId;
	}
	public String getKeepTitle() {
		return keepTitle;
	}
	public void setKeepTitle(String keepTitle) {
		this.keepTitle = keepTitle;
	}
	public String getKeepType() {
		return keepType;
	}
	public void setKeepType(String keepType) {
		this.keepType = keepType;
	}
	public String getKeepUrl() {
		return keepUrl;
	}
	public void setKeepUrl(String keepUrl) {
		this.keepUrl = keepUrl;
	}
	public String getKeepCity() {
		return keepCity;
	}
	public void setKeepCity(String keepCity) {
		this.keepCity = keepCity;
	}
	public String getKeepTime() {
		return keepTime;
	}
	public void setKeepTime(String keepTime) {
		this.keepTime = keepTime;
	}
	public String getKeepTypeName() {
		return keepTypeName;
	}
	public void setKeepTypeName(String keepTypeName) {
		this.keepTypeName = keepTypeName;
	}

}
