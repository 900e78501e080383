/*
 * Shared request parameters and a connection timeout, kept as mutable static fields.
 */
package com.lornetor.oto.tob.finals;

/**
 * JSON 接口公共参数（appKey、timeStamp、sign）和请求超时时间
 */
public class RequestConfig {
	public static String APP_KEY = "YOUR_APP_KEY";
	/** 不带签名的请求使用的固定时间戳与签名 */
	public static String TIME_STAMP = "0";
	public static String SIGN = "";
	/** 超时时间（毫秒） */
	public static int CONNECTION_TIME_OUT = 15000;
}
