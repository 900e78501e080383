package com.lornetor.oto.tob.utils;

import com.lornetor.oto.tob.model.StringModel;

public class StringUtils {

	/**
	 * null 或只含空白
	 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 请求头 SystemSign 用的摘要：UTF-8 字节的 MD5，小写十六进制
	 */
	public static String hash(String str) {
		return StringModel.MD5(str);
	}
}
