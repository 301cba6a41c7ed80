/*
 * Holds a customized label's id and name and passes them between Android components as a
 * Parcelable.
 */
package telderia.com.infobidding.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定制标签列表信息类
 */

public class DIYLabelList implements Parcelable {
	
	private String madeId;//标签的ID
	private String madeName;//标签的名称
	
	
	
	/**
	 * Leaves both fields null until the setters run.
	 */
	public DIYLabelList() {
		super();
	}

	/**
	 * Reads madeId and then madeName, the same order writeToParcel writes them; the two methods
	 * must stay matched.
	 */
	public DIYLabelList(Parcel parcel){		
		madeId = parcel.readString(); 
		madeName = parcel.readString(); 		
	}
	
		
	  @Override  
	    public int describeContents() {  
	        return 0;  
	    }  
	  
	    @Override  
	    public void writeToParcel(Parcel dest, int flags) {  
	        dest.writeString(madeId);  
	        dest.writeString(madeName);  
	    }  
	  
	    /**
	     * Android reads this static CREATOR field to rebuild instances, and arrays of them, from a
	     * Parcel.
	     */
	    public static final Parcelable.Creator<DIYLabelList> CREATOR = new Parcelable.Creator<DIYLabelList>() {  
	        @Override  
	        public DIYLabelList createFromParcel(Parcel in) {  
	            return new DIYLabelList(in);  
	        }  
	          
	        @Override  
	        public DIYLabelList[] newArray(int size) {  
	            return new DIYLabelList[size];  
	        }  
	    };  

	public String getMadeName() {
		return madeName;
	}

	public void setMadeName(String madeName) {
		this.madeName = madeName;
	}

	public String getMadeId() {
		return madeId;
	}

	public void setMadeId(String madeId) {
		this.madeId = madeId;
	}

}
