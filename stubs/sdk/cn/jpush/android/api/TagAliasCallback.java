/*
 * Stand-in for the JPush push SDK's alias callback (cn.jpush.android.api.TagAliasCallback). The SDK
 * is served by no registry; JPushInterface (stand-in) calls it back with 0 and the alias kept.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
