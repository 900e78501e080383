/*
 * Stand-in for a private download library (com.ganjie.httpasy), which no registry serves. A small
 * working replacement: download() really fetches the URL over HTTP (HttpURLConnection, on a
 * background thread) into the given file and hands the results to the handler on the main looper,
 * in the form the app reads:
 * - success(200, "number#<length>") as soon as the length is known; the caller then watches the
 *   file grow to that length;
 * - success(200, filePath) when the download ends and the length was not known;
 * - success(400, null) when the file's folder can't be had (storage not mounted);
 * - failure(code, message) on an HTTP answer other than 200 (its code) or an I/O error (-1).
 * Setting NetWorkService.isReadData to false stops a running download and drops the partial file.
 */
package com.ganjie.httpasy;

import android.os.Handler;
import android.os.Looper;

import com.ganjie.httpasy.datahandler.HttpNetWorkDataHandler;
import com.ganjie.httpasy.service.NetWorkService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsynHttpClient {

	private static AsynHttpClient instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized AsynHttpClient getInstance() {
		if (instance == null) {
			instance = new AsynHttpClient();
		}
		return instance;
	}

	public void download(final String url, final String filePath, final HttpNetWorkDataHandler handler) {
		final File file = new File(filePath);
		File dir = file.getParentFile();
		if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
			post(handler, true, 400, null);
			return;
		}
		NetWorkService.isReadData = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						post(handler, false, code, "HTTP " + code + " " + conn.getResponseMessage());
						return;
					}
					int length = conn.getContentLength();
					if (length > 0) {
						post(handler, true, 200, "number#" + length);
					}
					boolean stopped = false;
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							if (!NetWorkService.isReadData) {
								stopped = true;
								break;
							}
							out.write(buf, 0, n);
						}
					} finally {
						out.close();
						in.close();
					}
					if (stopped) {
						file.delete();
					} else if (length <= 0) {
						post(handler, true, 200, filePath);
					}
				} catch (IOException e) {
					post(handler, false, -1, e.toString());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	private void post(final HttpNetWorkDataHandler handler, final boolean success, final int statusCode,
			final Object obj) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (success) {
					handler.success(statusCode, obj);
				} else {
					handler.failure(statusCode, obj);
				}
			}
		});
	}
}
