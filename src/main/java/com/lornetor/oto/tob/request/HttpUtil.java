/*
 * Sends one file, optionally with text fields, as a multipart/form-data POST over
 * HttpURLConnection, and returns the status code with the response body as UTF-8 text. It blocks
 * on network I/O, so it runs off the main thread. Each part starts with the BOUNDARY fixed when
 * the class loads, and the body ends with the closing boundary.
 */
package com.lornetor.oto.tob.request;

import com.lornetor.oto.tob.bean.HttpRes;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.utils.MyLog;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 文件上传（multipart/form-data），在子线程中调用
 */
public class HttpUtil {
	/**
	 * Computed once when the class loads and reused by every request; it must not occur inside the
	 * content of any part.
	 */
	private static final String BOUNDARY = "----TobFormBoundary" + System.currentTimeMillis();
	/**
	 * Multipart lines must end with CRLF.
	 */
	private static final String LINE_END = "\r\n";

	/**
	 * 上传一个文件
	 * @param params 同时提交的表单字段，可为 null
	 * @param fileName 文件字段名
	 * @return HTTP 状态码和返回的文本
	 */
	public static HttpRes postSingleFile(String url, List<BasicNameValuePair> params, File file,
			String fileName) throws Exception {
		MyLog.e(MyLog.TAG, "上传文件-->" + url);
		// openConnection does not connect yet; the settings below must be made before
		// getOutputStream is called.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(RequestConfig.CONNECTION_TIME_OUT);
		conn.setReadTimeout(RequestConfig.CONNECTION_TIME_OUT);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		try {
			OutputStream out = conn.getOutputStream();
			// Each text field becomes its own part: the boundary line, a Content-Disposition
			// header, a blank line, the value and a CRLF.
			if (params != null) {
				for (BasicNameValuePair pair : params) {
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(BOUNDARY).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(pair.getName()).append("\"")
							.append(LINE_END).append(LINE_END);
					sb.append(pair.getValue()).append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
				}
			}
			StringBuilder sb = new StringBuilder();
			sb.append("--").append(BOUNDARY).append(LINE_END);
			// The field name and file name are inserted without escaping, so they must not contain
			// a double quote.
			sb.append("Content-Disposition: form-data; name=\"").append(fileName).append("\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
			out.write(sb.toString().getBytes("UTF-8"));
			byte[] buffer = new byte[4096];
			int len;
			InputStream in = new FileInputStream(file);
			try {
				// Streams the file in 4 KB chunks so a large zip does not have to fit in memory.
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			// The leading CRLF ends the file bytes, then --BOUNDARY-- closes the body; without it
			// the server cannot find where the last part ends.
			out.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			// For codes of 400 and above the body is read from the error stream, because
			// getInputStream throws for those codes; the error stream can be null, and json then
			// stays empty.
			InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String json = "";
			if (is != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				is.close();
				json = new String(bos.toByteArray(), "UTF-8");
			}
			MyLog.e(MyLog.TAG, "上传文件-->" + url + "返回-->" + json);
			return new HttpRes(code, json);
		} finally {
			// disconnect runs even when writing or reading throws; the exception still reaches the
			// caller.
			conn.disconnect();
		}
	}

	/**
	 * 上传一张图片，文件字段名为 file
	 */
	public static HttpRes postUploadFileZip(String url, File file) throws Exception {
		// Sends the file under the field name "file" with no extra fields.
		return postSingleFile(url, null, file, "file");
	}
}
