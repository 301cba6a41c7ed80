/*
 * Plain data holder for a login request; loginType, account and pwd are strings set by the caller
 * and null until then, with no check on their values.
 */
package telderia.com.infobidding.thread.bean;

/**
 * Login request: loginType, account and pwd, added to those of BaseRequestBean.
 */
public class LoginRequestBean extends BaseRequestBean {
    private String loginType;
    private String account;
    private String pwd;

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
