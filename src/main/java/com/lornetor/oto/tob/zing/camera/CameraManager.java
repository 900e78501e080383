/*
 * Owns the single scanner camera. openDriver opens it and sets the preview surface, a 90-degree
 * portrait rotation, the best-fitting preview size and, where supported, continuous focus.
 * startPreview and stopPreview track whether frames are flowing, and requestPreviewFrame hands
 * only the next frame to a callback. init must run before get, which otherwise returns null.
 * Subclasses change only the target aspect ratio.
 */
package com.lornetor.oto.tob.zing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 扫码相机（android.hardware.Camera）：打开、预览、取一帧。全屏预览用这个，半屏用 CameraManagerHalf。
 * 没有相机的设备上 openDriver 抛异常，由调用方忽略（仍可手动输入条码）。
 */
public class CameraManager {

	private static CameraManager cameraManager;

	protected final Context context;
	private Camera camera;
	private boolean previewing;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	protected CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * 打开相机并绑定预览界面；已打开时不做任何事
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera != null) {
			return;
		}
		// Camera.open returns null when the device has no back-facing camera.
		Camera opened = Camera.open();
		if (opened == null) {
			throw new IOException("没有可用的相机");
		}
		try {
			opened.setPreviewDisplay(holder);
			opened.setDisplayOrientation(90);
			Camera.Parameters parameters = opened.getParameters();
			Camera.Size size = getBestPreviewSize(parameters.getSupportedPreviewSizes());
			if (size != null) {
				parameters.setPreviewSize(size.width, size.height);
			}
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			opened.setParameters(parameters);
		} catch (IOException | RuntimeException e) {
			// Releasing on failure leaves camera null, so a later openDriver call tries again from
			// the start.
			opened.release();
			throw e;
		}
		camera = opened;
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Clearing the one-shot callback first drops any pending frame request before preview
			// stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 取下一帧预览数据，交给 callback
	 */
	public void requestPreviewFrame(Camera.PreviewCallback callback) {
		if (camera != null && previewing) {
			// Only one frame is delivered, so the caller must ask again for each further frame.
			// The request is ignored while preview is not running.
			camera.setOneShotPreviewCallback(callback);
		}
	}

	/**
	 * 预览区域的高宽比（竖屏）：全屏
	 */
	protected float getTargetRatio() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (float) dm.heightPixels / dm.widthPixels;
	}

	/**
	 * 取宽高比最接近预览区域的尺寸（相机尺寸是横向的，宽/高 对应竖屏的 高/宽）
	 */
	private Camera.Size getBestPreviewSize(List<Camera.Size> sizes) {
		if (sizes == null) {
			return null;
		}
		float target = getTargetRatio();
		Camera.Size best = null;
		for (Camera.Size size : sizes) {
			// The first size seeds best without any comparison.
			if (best == null) {
				best = size;
				continue;
			}
			float diff = Math.abs((float) size.width / size.height - target);
			float bestDiff = Math.abs((float) best.width / best.height - target);
			// Example with a 1080x1920 screen, target 1.78: 1280x720 gives a diff of about 0 and
			// 800x600 gives about 0.44, so 1280x720 wins. On equal diffs the larger area is kept.
			if (diff < bestDiff || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
				best = size;
			}
		}
		return best;
	}
}
