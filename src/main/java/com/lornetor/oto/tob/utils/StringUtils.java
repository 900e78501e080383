package com.lornetor.oto.tob.utils;

import java.security.MessageDigest;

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
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
