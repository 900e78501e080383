/*
 * Makes blocking HTTP POST or GET calls with Apache HttpClient and returns the response body as a
 * string, or null. The public doRequestForString first asks NetIOUtils whether a network is
 * available. It then logs the call and passes fixed timeouts to the private overload, which logs
 * each parameter and hands off to doRequestForEntity. That method builds the request, runs it on a
 * new client and returns the body only for status 200. Failed network checks, exceptions and any
 * other status all give null, so callers get no error detail.
 */
package com.lornetor.oto.tob.utils.net;

import android.content.Context;
import android.net.Proxy;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 该接口用于从指定的服务器获取数据 不自动处理连接超时等异常，由返回方处理<br>
 * 参数为请求的参数HashMap 分为POST/GET两种服务请求 内部通过网络类型判断是否使用代理<br>
 * 网络连接类型：<br>
 * 0.POST请求，传输数据量大方式 ；1.GET请求，传输数据量小方式 。<br>
 **/
public class MyHttpHelper {

	public final static int HTTP_POST = 0;
	public final static int HTTP_GET = 1;

	// 默认连接超时为10s
	private static final int mTimeoutConnection = 10000;
	// 默认获取数据超时在30s
	private static final int mTimeoutSocket = 30000;
	// 默认编码GB2312
	private static final String CODING = "GB2312";

	/**
	 * 通过API访问服务器，无可用网络时返回null
	 * 
	 * 
	 * @param context
	 * @return
	 */

	public static String doRequestForString(Context context, String serverUrl,
			int remoteType, HashMap<String, String> hashMap) {
		// Timeouts are in milliseconds: 10000 to connect and 30000 to read data.
		String reuslt = null;
		int outTime1 = 0;
		int outTime2 = 0;
		outTime1 = 10000;
		outTime2 = 30000;

		// isNetworkWifi is true for any available active network, of any type; without one the
		// request is skipped and null is returned.
		if (!NetIOUtils.isNetworkWifi(context)) {
			reuslt = null;
		} else {
			System.out.println("serverUrl==>" + serverUrl + "请求时间--->"
					+ MyHttpHelper.getTime());
			reuslt = doRequestForString(context, serverUrl, remoteType,
					hashMap, outTime1, outTime2);
		}

		return reuslt;
	}

	/**
	 * 按指定数值读取指定服务器
	 * 
	 * 
	 * @param context
	 *            上下文
	 * @param serverUrl
	 *            链接url
	 * @param remoteType
	 *            分POST/GET服务，POST传输量要大一些
	 * @param hashMap
	 *            参数
	 * @param timeoutConnection
	 *            超时时长:连接
	 * @param timeoutSocket
	 *            超时时长:数据读取
	 * @return
	 */
	private static String doRequestForString(Context context, String serverUrl,
			int remoteType, HashMap<String, String> hashMap,
			int timeoutConnection, int timeoutSocket) {
		String result = null;

		// This loop only logs; the map is passed on unchanged.
		if (hashMap != null && hashMap.size() > 0) {
			Iterator it = hashMap.entrySet().iterator();
			String key;
			String value;
			while (it.hasNext()) {
				Map.Entry entry = (Entry) it.next();
				key = (String) entry.getKey();
				value = (String) entry.getValue();
				System.out.println("参数--->" + key + "=" + value);
			}

		}

		result = doRequestForEntity(context, serverUrl, remoteType, hashMap,
				timeoutConnection, timeoutSocket);
		return result;
	}

	/**
	 * 通过 post/get 方式 获取服务器数据
	 * 
	 * @param serverUrl
	 * @param remoteType
	 * @param hashMap
	 * @param timeoutConnection
	 * @param timeoutSocket
	 * @return
	 */
	private static String doRequestForEntity(Context context, String serverUrl,
			int remoteType, HashMap<String, String> hashMap,
			int timeoutConnection, int timeoutSocket) {
		String result = null;
		DefaultHttpClient client = null;
		try {
			HttpUriRequest httpRequest = null;
			if (remoteType == HTTP_POST) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// A null map is treated as empty, so the POST is sent with no form fields.
				Iterator it = (hashMap != null ? hashMap : new HashMap<String, String>()).entrySet().iterator();
				String key;
				String value;
				while (it.hasNext()) {
					Map.Entry entry = (Entry) it.next();
					key = (String) entry.getKey();
					value = (String) entry.getValue();
					params.add(new BasicNameValuePair(key, value));
				}

				// The form body is URL-encoded as UTF-8, so {a=1, b=x y} becomes a=1&b=x+y; field
				// order follows HashMap iteration.
				httpRequest = new HttpPost(serverUrl);
				((HttpPost) httpRequest).setEntity(new UrlEncodedFormEntity(
						params, HTTP.UTF_8));
			} else if (remoteType == HTTP_GET) {
				String key;
				String value;
				if (hashMap != null) {

					Iterator it = hashMap.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry entry = (Entry) it.next();
						key = (String) entry.getKey();
						value = (String) entry.getValue();
						if (!serverUrl.contains("?")) {
							serverUrl += "?" + key + "=" + URLEncoder.encode(value, HTTP.UTF_8);
						} else {
							serverUrl += "&" + key + "=" + URLEncoder.encode(value, HTTP.UTF_8);
						}
					}
				}

				httpRequest = new HttpGet(serverUrl);
			}
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			// Each call builds its own client, and the finally block shuts its connection manager
			// down, so connections are not reused between calls.
			client = new DefaultHttpClient(httpParameters);

			// The system default proxy is applied only when the connectivity check finds no
			// available network and a default proxy host is set.
			if (NetIOUtils.isNetworkWifi(context) == false
					&& Proxy.getDefaultHost() != null) {
				HttpHost proxy = new HttpHost(Proxy.getDefaultHost(),
						Proxy.getDefaultPort());
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						proxy);
			}

			HttpResponse httpResponse = client.execute(httpRequest);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			System.out.println("--------Http协议状态码处理----" + statusCode);
			// Only status 200 reads the body, decoded with CODING; any other status leaves result
			// null.
			if (statusCode == 200) {
				result = EntityUtils.toString(httpResponse.getEntity(), CODING);
			}
		} catch (Exception e) {
			// Exceptions, timeouts included, are logged and swallowed, so the caller gets null.
			if (e != null && e.getMessage() != null) {
				String msgException = e.getMessage();
				System.out.println("Exception==>" + msgException);
			}
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	/**
	 * Gives the local date and time, used only in the request log line.
	 */
	private static String getTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(new Date());
	}
}
