package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google app indexing's entry point (no Play services exist here).
 */
public final class AppIndex {

	public static final Api API = new Api();

	public static final AppIndexApi AppIndexApi = new AppIndexApi();
}
