package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Umeng share SDK's entry point. Shares go to Android's own chooser, so no
 * result comes back to hand over.
 */
public class UMShareAPI {

	private static UMShareAPI instance;

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
