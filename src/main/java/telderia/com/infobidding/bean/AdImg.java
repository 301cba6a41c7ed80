package telderia.com.infobidding.bean;

/**
 * 广告图片. Only the element type of an unused list in WelcomeActivity.
 */
public class AdImg {
}
