package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush push SDK's alias/tags callback (no push service exists here).
 */
public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
