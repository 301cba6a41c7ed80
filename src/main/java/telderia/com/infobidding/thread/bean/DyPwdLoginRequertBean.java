/*
 * Request bean that extends BaseRequestBean with an oldSessionId and a token string; both start
 * null and the accessors pass values through unchanged.
 */
package telderia.com.infobidding.thread.bean;

public class DyPwdLoginRequertBean extends BaseRequestBean {
    private String oldSessionId;
    private String token;

    public String getOldSessionId() {
        return oldSessionId;
    }

    public void setOldSessionId(String oldSessionId) {
        this.oldSessionId = oldSessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
