/*
 * A plain data holder for a change-nickname request: the caller sets the user id and the new
 * nickname, and both stay null until set, since nothing here checks or fills them.
 */
package telderia.com.infobidding.thread.bean;

/**
 * Change-nickname request fields, added to those of BaseRequestBean.
 */
public class ChangeUserNameRequertBean extends BaseRequestBean {
    private String userId;
    private String nickName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
