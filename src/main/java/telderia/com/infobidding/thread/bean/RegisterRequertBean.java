/*
 * Data holder for a register request: phone, verification code, password and its repeat, a contact
 * name and gName, each a string that is null until set.
 */
package telderia.com.infobidding.thread.bean;

/**
 * Register request fields, added to those of BaseRequestBean.
 */
public class RegisterRequertBean extends BaseRequestBean {
    private String phone;
    private String verCode;
    private String password;
    /**
     * Stored as given; nothing here checks that it equals password, so any match check must happen
     * before sending.
     */
    private String rePassword;
    private String linkMan;
    private String gName;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVerCode() {
        return verCode;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRePassword() {
        return rePassword;
    }

    public void setRePassword(String rePassword) {
        this.rePassword = rePassword;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    /**
     * The accessors are spelled getgName and setgName, matching the field name, so callers must
     * use that exact spelling.
     */
    public String getgName() {
        return gName;
    }

    public void setgName(String gName) {
        this.gName = gName;
    }
}
