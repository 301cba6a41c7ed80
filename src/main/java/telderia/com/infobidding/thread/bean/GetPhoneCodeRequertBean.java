/*
 * Request bean that extends BaseRequestBean with three strings: receiveNum, receiveUser and
 * smsType. The setters store values unchanged, so any checks on the number's format or on allowed
 * smsType values must happen before they are called.
 */
package telderia.com.infobidding.thread.bean;

public class GetPhoneCodeRequertBean extends BaseRequestBean {

    private String receiveNum;
    private String receiveUser;
    private String smsType;

    public String getReceiveNum() {
        return receiveNum;
    }

    public void setReceiveNum(String receiveNum) {
        this.receiveNum = receiveNum;
    }

    public String getReceiveUser() {
        return receiveUser;
    }

    public void setReceiveUser(String receiveUser) {
        this.receiveUser = receiveUser;
    }

    public String getSmsType() {
        return smsType;
    }

    public void setSmsType(String smsType) {
        this.smsType = smsType;
    }
}
