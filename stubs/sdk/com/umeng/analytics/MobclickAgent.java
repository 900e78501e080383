/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent). The served jar reports
 * each event to its maker's servers, which must never be reached from here, so this plain stand-in
 * only writes each event to the Android log. It contacts nothing.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "event " + eventId);
	}
}
