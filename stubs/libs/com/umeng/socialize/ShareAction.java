package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for the Umeng share SDK's share action. No QQ or WeChat exists here, so a share goes
 * to Android's own share chooser with the page's title and link.
 */
public class ShareAction {

	private Activity activity;
	private SHARE_MEDIA platform;
	private UMWeb web;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	public void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, web.getTitle() + "\n" + web.toUrl());
		activity.startActivity(Intent.createChooser(intent, web.getTitle()));
	}
}
