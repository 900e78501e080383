/*
 * Static helpers that read device and app facts from a Context: the app's version name, the
 * display size in pixels, and whether this app's process is currently in the foreground.
 */
package com.lornetor.oto.tob.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import java.util.List;

public class DeviceInformation {
	
	/**
	 * 设备 version name 
	 * @param mContext
	 * @return version name，获取失败时为 null
	 */
	public static String getVersionName(Context mContext) {
		String versionName = null;
		try {
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			// On NameNotFoundException the stack trace is printed and null is returned.
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	/***
	 * 得到屏幕宽高
	 * **/
	public static int[] getScreenWidthAndHeight(Context mContext) {
		DisplayMetrics disM = mContext.getResources().getDisplayMetrics();
		// Pixel sizes from the current display metrics; index 0 is width and index 1 is height.
		return new int[] { disM.widthPixels, disM.heightPixels };
	}
	
	/**
	 * 判断程序是否在前台运行
	 * **/
	public static boolean isAppOnForeground(Context mContext) {
		boolean isAppOnForeground=false;
		ActivityManager activityManager = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);   
	    String packageName = mContext.getApplicationContext().getPackageName();  
	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses(); 
	    // A null process list is treated as not in the foreground.
	    if (appProcesses == null)  {
	        return isAppOnForeground;  
	        }  
	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
	        // The match needs both the process name equal to this package name and foreground
	        // importance; a background or service process of the app does not count.
	        if (appProcess.processName.equals(packageName) && appProcess.importance ==   ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
	            isAppOnForeground=true;  
	            break;   
	        }  
	    }
		return isAppOnForeground;
	}
}
