/*
 * Holds one static helper telling whether a string is null or blank.
 */
package com.lornetor.oto.tob.utils.jpush;

/**
 * 极光推送用到的小工具
 */
public class ExampleUtil {

	/**
	 * 字符串为null、空串或只有空白时返回true
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
