/*
 * Request bean that adds an info type id and an info id, both strings that stay null until set, to
 * the BaseRequestBean fields.
 */
package telderia.com.infobidding.thread.bean;

public class AttchListRequestBean extends BaseRequestBean {
    private String infoTypeId;
    private String infoId;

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
}
