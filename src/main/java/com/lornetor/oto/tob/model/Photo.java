/*
 * Builds an Intent for the system crop activity; the caller starts it for a result and reads the
 * cropped Bitmap from the extras key "data".
 */
package com.lornetor.oto.tob.model;

import android.content.Intent;
import android.net.Uri;

/**
 * 头像/证件照裁剪
 */
public class Photo {

	/**
	 * 系统裁剪：1:1，输出 300x300，裁剪后的图在返回 Intent 的 extras "data" 里
	 */
	public static Intent startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		return intent;
	}
}
