/*
 * Process-wide application object: on creation it publishes itself in the static mApp, reads the
 * app's versionName, records a start timestamp and starts the image loader. It creates one Volley
 * queue on first use and tags each queued request so callers can cancel by tag. signRequest hashes
 * the app key with the stored timestamp. Screens read mApp and rely on onCreate having run, which
 * Android does before any activity starts.
 */
package com.lornetor.oto.tob.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局Application：Volley请求队列、图片加载、本地广播，以及请求签名用的版本号和时间戳。
 */
public class MyApplication extends Application {

	public static final String TAG = "com.lornetor.oto.tob.application.MyApplication";

	public static MyApplication mApp;

	public Context context;

	public LocalBroadcastManager mLocalBroadcastManager;

	/** 请求里带的版本号（versionName） */
	public String versionCode;

	/** 请求里带的时间戳 */
	public String currentTime;

	/**
	 * BaseActivity.exitApp finishes every activity listed here and then clears the list.
	 */
	public List<Activity> mActivities = new ArrayList<Activity>();

	/** 定位 */
	public AMapLocationClient locationClient;

	public AMapLocationClientOption locationOption;

	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		// Static handle read by BaseActivity and other classes for the life of the process.
		mApp = this;
		context = getApplicationContext();
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Without package info, the version is sent as an empty string.
			versionCode = "";
		}
		// Recorded once here and not refreshed anywhere in this class, so signRequest hashes the
		// process start time.
		currentTime = String.valueOf(System.currentTimeMillis());
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public RequestQueue getmRequestQueue() {
		// Built lazily on the application context, so it outlives any single screen.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// An empty or null tag falls back to TAG, so untagged requests can be cancelled together
		// with cancelPendingRequests(TAG).
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getmRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		addToRequestQueue(req, TAG);
	}

	public void cancelPendingRequests(Object tag) {
		// Before the first request the queue does not exist, so there is nothing to cancel.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	/**
	 * 请求签名：appKey加时间戳的摘要
	 */
	public String signRequest(Context context) {
		return StringUtils.hash(RequestConfig.APP_KEY + currentTime);
	}
}
