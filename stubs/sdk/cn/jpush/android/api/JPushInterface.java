/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface). That SDK is served by no
 * registry and would connect to its maker's push servers, so this plain stand-in only keeps, in
 * memory, what the app sets: the alias, the stopped flag and a registration id made locally. It
 * opens no connection and delivers no messages. Only the members the app calls are here.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.UUID;

public class JPushInterface {

	private static final String TAG = "JPushStandIn";

	private static String registrationId;
	private static String alias;
	private static boolean stopped;

	/** Makes the registration id locally, once per process. */
	public static synchronized void init(Context context) {
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString().replace("-", "");
		}
		Log.d(TAG, "init, registration id " + registrationId);
	}

	/** Nothing is shown or posted by the stand-in, so the remaining settings are accepted and dropped. */
	public static void setDebugMode(boolean debug) {
	}

	/** The id made by init, or "" before init (as the SDK does before registering). */
	public static synchronized String getRegistrationID(Context context) {
		return registrationId == null ? "" : registrationId;
	}

	public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
	}

	/** Keeps the alias and answers the callback at once with success (0) and the alias. */
	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		alias = newAlias;
		Log.d(TAG, "alias " + newAlias);
		if (callback != null) {
			callback.gotResult(0, newAlias, Collections.<String>emptySet());
		}
	}

	public static void stopPush(Context context) {
		stopped = true;
		Log.d(TAG, "push stopped");
	}

	public static void resumePush(Context context) {
		stopped = false;
		Log.d(TAG, "push resumed");
	}

	public static void setLatestNotificationNumber(Context context, int maxNum) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
