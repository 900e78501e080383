/*
 * Loads album thumbnails in the background. A cached bitmap is returned at once; otherwise a
 * two-thread pool decodes the thumbnail file or, if that fails, a downsampled original. The result
 * is stored in a memory cache shared by all instances and posted to the main thread, and the
 * callback receives the view so the caller can check it still shows the same image.
 */
package com.lornetor.oto.tob.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相册缩略图：后台线程读图（有缩略图用缩略图，否则缩小读原图），内存缓存，读完在主线程回调
 */
public class BitmapCache {

	private static final int THUMB_SIDE = 256;
	/**
	 * Sized to an eighth of the maximum heap in bytes, with each entry weighed by its pixel bytes;
	 * the least recently used bitmaps are dropped first.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	/**
	 * Static, so all instances share two worker threads for the life of the process.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	public BitmapCache(Context context) {
	}

	/**
	 * 显示图片：callback 的 params[0] 是 sourcePath
	 */
	public void displayBm(final ImageView iv, final String thumbPath, final String sourcePath,
			final ImageCallback callback) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			return;
		}
		// Keyed by the thumbnail path when there is one, otherwise by the source path.
		final String key = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
		Bitmap cached = CACHE.get(key);
		if (cached != null) {
			// A cache hit calls back on the caller's thread before this method returns.
			callback.imageLoad(iv, cached, sourcePath);
			return;
		}
		// Clears the old picture so a recycled view does not show another image while this one
		// loads.
		iv.setImageBitmap(null);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (!TextUtils.isEmpty(thumbPath)) {
					bitmap = BitmapFactory.decodeFile(thumbPath);
				}
				// A thumbnail that is missing or cannot be decoded falls back to the source file.
				if (bitmap == null && !TextUtils.isEmpty(sourcePath)) {
					bitmap = decodeSampled(sourcePath);
				}
				// When neither file decodes, no callback is made and the view stays empty.
				if (bitmap == null) {
					return;
				}
				CACHE.put(key, bitmap);
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoad(iv, result, sourcePath);
					}
				});
			}
		});
	}

	private static Bitmap decodeSampled(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample size while another halving still leaves both sides at least 256. A
		// 4000x3000 image stops at 8 (500x375), because 16 would give 250x187.
		while (options.outWidth / (sample * 2) >= THUMB_SIDE && options.outHeight / (sample * 2) >= THUMB_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
