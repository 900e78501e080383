/*
 * Stand-in for the JPush push SDK's notification style (cn.jpush.android.api.
 * BasicPushNotificationBuilder). The SDK is served by no registry; since the stand-in push service
 * delivers no messages, this only holds the fields the app sets.
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
