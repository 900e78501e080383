/*
 * Static helpers for pixel sizes, app version and network state. Most of them read the application
 * context held in MyApplication.mApp.context, so that context must be set before they are called.
 */
package com.lornetor.oto.tob.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.lornetor.oto.tob.application.MyApplication;

/**
 * 屏幕尺寸、版本号、网络状态等工具方法
 */
public class ActivityModel {

	public static int dip2px(Context context, int dpValue) {
		return dip2px(context, (float) dpValue);
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 3dp at density 1.5
		// gives 4.5 + 0.5 = 5.0, so 5 instead of 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 屏幕宽度（像素） */
	public static int getScreenWidth() {
		return MyApplication.mApp.context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 一行放 count 张图时每张图的宽度：屏幕宽度减去左右边距 margin(dp) 和图片间距 spacing(dp)
	 */
	public static int getImageWidth(int margin, int count, int spacing, Context context) {
		// There are count - 1 gaps, and margin is subtracted once; e.g. a 1080px screen, density
		// 3, margin 10, spacing 5, count 3 gives 1080 - 30 - 15*2 = 1020, then 340 each. Integer
		// division drops any remainder, and count must be positive.
		int width = getScreenWidth() - dip2px(context, margin) - dip2px(context, spacing) * (count - 1);
		return width / count;
	}

	/** 应用内广播：第一次调用时创建 MyApplication.mApp.mLocalBroadcastManager */
	public static void getLocalBroadcastManager(Context context) {
		// The instance is created only on the first call and kept on the application object, and
		// nothing is returned, so callers read MyApplication.mApp.mLocalBroadcastManager
		// afterwards.
		if (MyApplication.mApp.mLocalBroadcastManager == null) {
			MyApplication.mApp.mLocalBroadcastManager = LocalBroadcastManager.getInstance(context
					.getApplicationContext());
		}
	}

	/** 是否有可用网络 */
	public static boolean isNetAvailable() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.mApp.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports false when there is no connectivity service, when there is no active network, or
		// when the active network exists but is not connected.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int getVersionCode() {
		PackageInfo info = getPackageInfo();
		// A failed package lookup gives 0 here and "" in getVersionName.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo() {
		try {
			Context context = MyApplication.mApp.context;
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
