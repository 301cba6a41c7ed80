/*
 * Request bean that extends BaseRequestBean with seven strings describing a kept item: user id,
 * keep id, title, type, url, city and time. Each setter stores its value as given and each getter
 * returns it unchanged, so nothing here checks that values are present or well formed.
 */
package telderia.com.infobidding.thread.bean;

public class CollectRequertBean extends BaseRequestBean {
    private String userId;
    private String keepId;
    private String keepTitle;
    private String keepType;
    private String keepUrl;
    private String keepCity;
    /**
     * keepTime is a plain String rather than a date type, so any formatting must happen before
     * setKeepTime is called.
     */
    private String keepTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
}
