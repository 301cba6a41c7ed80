package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google app indexing's API (no Play services exist here): start and end do nothing.
 */
public class AppIndexApi {

	public void start(GoogleApiClient client, Action action) {
	}

	public void end(GoogleApiClient client, Action action) {
	}
}
