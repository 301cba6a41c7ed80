/*
 * Holds two counters, praise and unsatisfy, and passes them between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the two ints in the same order.
 */
package telderia.com.infobidding.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportNumBean implements Parcelable {
    private int praise,//点赞数
            unsatisfy;//不满意数

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getUnsatisfy() {
        return unsatisfy;
    }

    public void setUnsatisfy(int unsatisfy) {
        this.unsatisfy = unsatisfy;
    }

    public ReportNumBean(){}

    /**
     * Reads the fields in the order writeToParcel writes them, praise then unsatisfy. Swapping
     * either side would silently exchange the two counts.
     */
    public ReportNumBean(Parcel in){
        praise=in.readInt();
        unsatisfy=in.readInt();
    }

    public static final Creator<ReportNumBean> CREATOR =new Creator<ReportNumBean>() {
        @Override
        public ReportNumBean createFromParcel(Parcel in) {
            return new ReportNumBean(in);
        }

        @Override
        public ReportNumBean[] newArray(int size) {
            return new ReportNumBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(praise);
        dest.writeInt(unsatisfy);
    }
}
