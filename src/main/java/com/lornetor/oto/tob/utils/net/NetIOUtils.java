/*
 * Answers connectivity questions through ConnectivityManager; MyHttpHelper uses isNetworkWifi
 * before and during requests. isNetworkWifi reports whether the active network, of any type, is
 * available. isMobileTraffic and isLinkWifi report whether the mobile or the Wi-Fi network is in
 * the CONNECTED state.
 */
package com.lornetor.oto.tob.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判断当前网络是否可以使用 1.判断当前网络是否可以使用。
 * 2.判断当前网络的连接类是否为WAP（移动互联网）访问
 */
public class NetIOUtils {

	/**
	 * 判断当前网络是否可以使用。
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when no network is active, and that counts as
		// unavailable.
		NetworkInfo ni = cm.getActiveNetworkInfo();

		if (ni != null) {
			return ni.isAvailable();
		} else {
			return false;
		}

	}

	/**
	 * 判断当前网络的连接类是否为WAP（移动互联网）访问
	 * 
	 * @param ca
	 * @return
	 */

	public static boolean isMobileTraffic(Context ca) {
		ConnectivityManager cm = (ConnectivityManager) ca
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// 设备无移动网络时视为未连接
		if (mobileInfo == null) {
			return false;
		}
		NetworkInfo.State states = mobileInfo.getState();

		// Any state other than CONNECTED, such as CONNECTING, counts as not connected.
		if (NetworkInfo.State.CONNECTED == states) {
			return true;
		} else
			return false;

	}

	/**
	 * wifi连接成功
	 * 
	 * @param ca
	 * @return
	 */
	public static boolean isLinkWifi(Context ca) {
		ConnectivityManager cm = (ConnectivityManager) ca
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 设备无wifi时视为未连接
		if (wifiInfo == null) {
			return false;
		}
		NetworkInfo.State stateWifi = wifiInfo.getState();

		// As with mobile, a Wi-Fi state of CONNECTING or SUSPENDED returns false.
		if (NetworkInfo.State.CONNECTED == stateWifi) {

			return true;
		} else
			return false;
	}

}
