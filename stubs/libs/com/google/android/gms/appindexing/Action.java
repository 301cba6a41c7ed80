package com.google.android.gms.appindexing;

/**
 * Stand-in for Google app indexing's user action (no Play services exist here).
 */
public class Action {

	public static class Builder {

		public Builder(String actionType) {
		}

		public Builder setObject(Thing object) {
			return this;
		}

		public Builder setActionStatus(String actionStatus) {
			return this;
		}

		public Action build() {
			return new Action();
		}
	}
}
