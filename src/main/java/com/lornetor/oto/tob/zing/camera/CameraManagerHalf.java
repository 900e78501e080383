/*
 * A camera manager whose preview fits the top half of the screen; only the target ratio differs,
 * computed from half the screen height.
 */
package com.lornetor.oto.tob.zing.camera;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 半屏预览的扫码相机（扫码收银界面上半部分预览，下半部分是商品列表）
 */
public class CameraManagerHalf extends CameraManager {

	/**
	 * This instance is separate from the parent's, so each one keeps its own camera and preview
	 * state.
	 */
	private static CameraManagerHalf cameraManagerHalf;

	public static void init(Context context) {
		if (cameraManagerHalf == null) {
			cameraManagerHalf = new CameraManagerHalf(context);
		}
	}

	public static CameraManagerHalf get() {
		return cameraManagerHalf;
	}

	private CameraManagerHalf(Context context) {
		super(context);
	}

	@Override
	protected float getTargetRatio() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// On a 1080x1920 screen this gives 960/1080, about 0.89, so sizes close to square win.
		return (dm.heightPixels / 2f) / dm.widthPixels;
	}
}
