/*
 * Request bean that extends BaseRequestBean with a keep id and a keep type; both accessors store
 * and return the strings unchanged.
 */
package telderia.com.infobidding.thread.bean;

public class CancelCollectRequertBean extends BaseRequestBean {
   private String keepId;
    private String keepType;

    public String getKeepId() {
        return keepId;
    }

    public void setKeepId(String keepId) {
        this.keepId = keepId;
    }

    public String getKeepType() {
        return keepType;
    }

    public void setKeepType(String keepType) {
        this.keepType = keepType;
    }
}
