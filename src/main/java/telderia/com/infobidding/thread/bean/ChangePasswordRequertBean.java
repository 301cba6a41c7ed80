/*
 * Request bean that extends BaseRequestBean with two password strings, nowpassword and password;
 * the accessors hold them exactly as given, with no checks or transformation.
 */
package telderia.com.infobidding.thread.bean;

public class ChangePasswordRequertBean extends BaseRequestBean {
    private String nowpassword;
    private String password;

    public String getNowpassword() {
        return nowpassword;
    }

    public void setNowpassword(String nowpassword) {
        this.nowpassword = nowpassword;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
