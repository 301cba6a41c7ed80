package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK's image: it only holds the image's URL or resource id.
 */
public class UMImage {

	private String url;
	private int resId;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}

	public String getUrl() {
		return url;
	}
}
