/*
 * Finishes the given activity after five minutes pass without a call to onActivity. All timers
 * share one main-thread handler.
 */
package com.lornetor.oto.tob.zing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 扫码界面长时间（5分钟）没有扫到东西就关闭，省电。
 * 同一界面新建的计时器会替换旧的计时（按界面取消）。
 */
public class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private final Activity activity;
	private final Runnable finisher = new Runnable() {
		@Override
		public void run() {
			activity.finish();
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	/**
	 * 重新开始计时
	 */
	public void onActivity() {
		// Callbacks are posted with the activity as their token, so removing by that token clears
		// every pending finish for this activity, including one posted by another timer for the
		// same activity.
		HANDLER.removeCallbacksAndMessages(activity);
		// uptimeMillis stops during deep sleep, so the five minutes count only awake time.
		HANDLER.postAtTime(finisher, activity, SystemClock.uptimeMillis() + INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		// If this is not called, the posted callback still finishes the activity later.
		HANDLER.removeCallbacksAndMessages(activity);
	}
}
