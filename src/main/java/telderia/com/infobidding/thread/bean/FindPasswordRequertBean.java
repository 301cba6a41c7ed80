/*
 * Data holder for resetting a password: the phone number, the verification code and the new
 * password, each a string that stays null until set.
 */
package telderia.com.infobidding.thread.bean;

/**
 * Find-password request fields, added to those of BaseRequestBean.
 */
public class FindPasswordRequertBean extends BaseRequestBean {
    private String phone;
    private String code;
    /**
     * No check on length or content is made here.
     */
    private String password;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
