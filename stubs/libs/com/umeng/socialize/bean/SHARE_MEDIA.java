package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platform names (no QQ or WeChat exists here).
 */
public enum SHARE_MEDIA {
	QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE
}
