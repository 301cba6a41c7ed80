/*
 * A single-field data holder whose content stays null until setContent is called; no length or
 * emptiness check is made here.
 */
package telderia.com.infobidding.thread.bean;

/**
 * Feedback request: the message content.
 */
public class FeedbackRequertBean extends BaseRequestBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
