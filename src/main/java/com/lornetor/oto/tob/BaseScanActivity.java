/*
 * Base for barcode-scanning screens. The camera preview hands each frame to a background decode
 * thread, which runs ZXing on the luminance plane and then on a copy rotated 90 degrees. A hit
 * goes to handleResult on the main thread, and a miss requests another frame. initCamera opens the
 * driver and starts the loop through a restart_preview message on the main-thread handler. onPause
 * clears that handler and closes the driver, and onDestroy stops the decode thread, the timer and
 * the beep player. The title's text button opens a dialog for typing a code by hand.
 */
package com.lornetor.oto.tob;

import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lornetor.oto.tob.custom.CustomEditCodeDialog;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.zing.camera.CameraManager;
import com.lornetor.oto.tob.zing.camera.CameraManagerHalf;
import com.lornetor.oto.tob.zing.decoding.InactivityTimer;
import com.lornetor.oto.tob.zing.view.ViewFinderView;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码界面的基类：SurfaceView 上的相机预览，预览帧在解码线程里用 zxing 解码，
 * 结果回到主线程交给 handleResult(String)；扫到后响铃、震动；右上角“输入条码”弹出手动输入框。
 * 子类 onResume 里注册 SurfaceHolder 回调或直接 initCamera。
 * 打不开相机时（没有相机的设备）不扫码，界面照常可用（手动输入）。
 */
public abstract class BaseScanActivity extends BaseActivity implements SurfaceHolder.Callback,
		CustomEditCodeDialog.OnCustomDialogListener, View.OnClickListener {

	private static final String TAG = "BaseScanActivity";
	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;

	/** true：半屏预览（CameraManagerHalf） */
	protected boolean isHalf;
	/**
	 * Stops repeated surfaceCreated calls from opening the camera twice; reset when the surface is
	 * destroyed.
	 */
	protected boolean hasSurface;
	protected ViewFinderView viewFinderView;
	protected InactivityTimer inactivityTimer;
	/**
	 * When null or empty, no format hint is passed and the reader tries every format it supports.
	 */
	protected Vector<BarcodeFormat> decodeFormats;
	protected String characterSet;
	protected boolean playBeep;
	protected boolean vibrate;
	/** 手动输入条码的对话框 */
	protected CustomEditCodeDialog customDialog;

	/**
	 * Non-null only between initCamera and onPause; decode checks it so no more frames are
	 * requested after the screen pauses.
	 */
	private CaptureHandler handler;
	private HandlerThread decodeThread;
	/**
	 * Posts work to the decode thread's looper, so decoding does not block the UI thread.
	 */
	private Handler decodeHandler;
	/**
	 * Used only from the decode thread, so its hints and state are not touched by two threads at
	 * once.
	 */
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();
	private MediaPlayer mediaPlayer;

	/** 预览帧：送到解码线程 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(final byte[] data, Camera camera) {
			// The size is read here and captured with the buffer because the decode runs later on
			// another thread.
			final Camera.Size size = camera.getParameters().getPreviewSize();
			// Frames that arrive before the decode thread exists are dropped.
			if (decodeHandler != null) {
				decodeHandler.post(new Runnable() {
					@Override
					public void run() {
						decode(data, size.width, size.height);
					}
				});
			}
		}
	};

	/**
	 * 主线程的消息：R.id.restart_preview 重新开始预览并继续扫码
	 */
	private class CaptureHandler extends Handler {

		CaptureHandler() {
			// Bound to the main looper, so camera and view calls run on the UI thread whatever
			// thread sends the message.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message message) {
			if (message.what == R.id.restart_preview) {
				// Restarting the preview and then requesting a frame starts the decode loop again
				// after a pause or a handled result.
				getCameraManager().startPreview();
				getCameraManager().requestPreviewFrame(previewCallback);
				if (viewFinderView != null) {
					viewFinderView.invalidate();
				}
			}
		}
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * isHalf picks which singleton manager is used; it must not change while the camera is open,
	 * or closeDriver would act on the other manager.
	 */
	private CameraManager getCameraManager() {
		return isHalf ? CameraManagerHalf.get() : CameraManager.get();
	}

	/**
	 * 打开相机并开始扫码；相机已打开时重新开始扫码
	 */
	protected void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If this fails (no camera, or the camera is busy), scanning stays off but the screen
			// is still usable; no thread or handler is created.
			getCameraManager().openDriver(surfaceHolder);
		} catch (IOException | RuntimeException e) {
			MyLog.e(TAG, "打开相机失败：" + e);
			return;
		}
		// The decode thread is created once and reused after later resumes; it stops only in
		// onDestroy.
		if (decodeThread == null) {
			decodeThread = new HandlerThread("decode");
			decodeThread.start();
			decodeHandler = new Handler(decodeThread.getLooper());
		}
		// onPause sets the handler to null, so a resume builds a fresh one.
		if (handler == null) {
			handler = new CaptureHandler();
		}
		handler.sendEmptyMessage(R.id.restart_preview);
	}

	/**
	 * 解码一帧预览数据（YUV，取亮度平面），竖屏时条码在帧里是竖的，所以解不出再转90度试一次。
	 * 解到时在主线程调用 handleResult，否则继续取下一帧。
	 */
	public void decode(byte[] data, int width, int height) {
		// Hints are rebuilt for every frame, so a change to decodeFormats or characterSet takes
		// effect on the next frame.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		multiFormatReader.setHints(hints);
		Result result = decodeFrame(data, width, height);
		if (result == null) {
			// Rotates the luminance plane 90 degrees clockwise into a buffer height pixels wide.
			// With width 4 and height 3, pixel (x=1, y=0) lands at 1*3+3-0-1=5, which is row 1,
			// column 2. Only width*height bytes are copied, so the chroma data after the Y plane
			// is left out.
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - y - 1] = data[y * width + x];
				}
			}
			// Width and height swap because the rotated buffer has height columns per row.
			result = decodeFrame(rotated, height, width);
		}
		final String text = result == null ? null : result.getText();
		// The outcome goes back to the UI thread whether or not a code was found, because
		// handleResult and the camera manager are driven from there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (text != null) {
					handleResult(text);
				} else if (handler != null) {
					getCameraManager().requestPreviewFrame(previewCallback);
				}
			}
		});
	}

	private Result decodeFrame(byte[] data, int width, int height) {
		// The whole frame is the crop area, with no horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			// reset runs after every attempt, hit or miss, so state from one frame does not carry
			// into the next.
			multiFormatReader.reset();
		}
	}

	/**
	 * 扫到条码（子类先调 super 再处理）：重新计时、响铃、震动
	 */
	public void handleResult(String resultString) {
		// No new frame is requested after a hit; to scan again, a subclass sends
		// R.id.restart_preview through getHandler() or calls initCamera.
		if (inactivityTimer != null) {
			inactivityTimer.onActivity();
		}
		// The beep sounds only when it is enabled and initBeepSound has created the player.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(VIBRATE_DURATION);
			}
		}
	}

	protected void initBeepSound() {
		// playBeep must be set before this call; the player is created once and released in
		// onDestroy, and the volume keys control the music stream while this screen is showing.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = MediaPlayer.create(this, R.raw.beep);
		}
	}

	@Override
	public void onClick(View v) {
		// The screen is passed as both context and listener, so the typed code comes back through
		// the OnCustomDialogListener callback.
		if (v.getId() == R.id.tv_bianji) {// 输入条码
			customDialog = new CustomEditCodeDialog(this, this);
			customDialog.show();
		} else if (v.getId() == R.id.top_ibtn) {
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			// Set before initCamera so a second surfaceCreated cannot open the camera again.
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// Removing pending messages keeps a late restart from reaching a closed camera;
			// setting the handler to null also stops decode from requesting frames.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		// The camera is released while paused; subclasses must open it again on resume through
		// initCamera or the surface callback.
		if (getCameraManager() != null) {
			getCameraManager().closeDriver();
		}
	}

	@Override
	protected void onDestroy() {
		if (inactivityTimer != null) {
			inactivityTimer.shutdown();
		}
		if (decodeThread != null) {
			// quit discards decode tasks still queued, so frames posted after this are never
			// decoded.
			decodeThread.quit();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}
}
