/*
 * Static helpers that reset the stored user id and optionally the first-launch flag, log a request
 * URI with each of its parameters, and show a remote image in an ImageView with a fallback
 * drawable.
 */
package com.lornetor.oto.tob.utils;

import android.content.Context;
import android.widget.ImageView;

import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;

import java.util.Map;

/**
 * 公用的方法
 * 
 */
public class Util {
	/**
	 * 清除用户信息
	 * @param mContext
	 * @param isAppFirst
	 */
	public static void clearUserData(Context mContext, boolean isAppFirst) {
		DataSaveModel.setUserId(mContext, "");//清除用户信息
		
		// The first-launch flag is written only when true; passing false leaves the stored value
		// unchanged.
		if (isAppFirst) {
			SharedPreferencesUtil.writerIsAppFirst(mContext, isAppFirst);
		}
	}

	public static void w(String str) {
	}
	
	public static void logRequestMapParameters(String mReuqesetUri,Map<String, String> mRequestMapParameters){
		// A null map logs nothing, not even the URI.
		if (mRequestMapParameters != null) {
			MyLog.e(MyLog.TAG,"请求API Uri--->" + mReuqesetUri);
			for (Map.Entry<String, String> entry : mRequestMapParameters.entrySet()) {
				MyLog.e(MyLog.TAG, "请求参数--->" + entry.getKey() + "=" + entry.getValue());
			}
		}
	}
	
	/**
	 * 加载图片
	 * @param mContext
	 * @param imgUil
	 * @param imageView
	 */
	public static void imgLoading(Context mContext,String imgUil,ImageView imageView,int defaultImg) {
		if (StringModel.isNotEmpty(imgUil)) {
			try {
				MyApplication.mApp.getImageLoader().displayImage(imgUil, imageView);
			} catch (Exception e) {
				// An exception from the shared image loader falls back to the default drawable, as
				// an empty URL does below.
				imageView.setImageDrawable(mContext.getResources().getDrawable(defaultImg));
			}
			
		} else {
			imageView.setImageDrawable(mContext.getResources().getDrawable(defaultImg));
		}
	}
	
}
