/*
 * Stateless string helpers: blank checks that treat whitespace as empty, two-decimal price
 * formatting through BigDecimal, an MD5 hex digest, and regex validators for form input. Every
 * validator returns false for null. Some validators trim before matching and others match the raw
 * text, so leading or trailing spaces pass only in the trimming ones.
 */
package com.lornetor.oto.tob.model;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * 字符串工具：判空、价格格式化、MD5 和各种输入格式校验
 */
public class StringModel {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 保留两位小数，如 12.5 -> 12.50；空串为 0.00，非数字原样返回
	 */
	public static String getPointTwo(String str) {
		if (isEmpty(str)) {
			return "0.00";
		}
		try {
			// BigDecimal avoids binary float rounding, e.g. "12.345" becomes 12.35 and "3" becomes
			// 3.00; toPlainString keeps the result out of exponent form.
			return new BigDecimal(str.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return str;
		}
	}

	public static String getPointTwo(float f) {
		// The float goes through String.valueOf first, e.g. 9.995f prints as "9.995" and rounds
		// half up to 10.00.
		return getPointTwo(String.valueOf(f));
	}

	/**
	 * 价格区间 "min-max"，两端都保留两位小数；不是区间时同 getPointTwo
	 */
	public static String getQjJPointTwo(String str) {
		if (isEmpty(str) || !str.contains("-")) {
			return getPointTwo(str);
		}
		// Each side is formatted on its own, e.g. "10-20.5" becomes "10.00-20.50".
		String[] prices = str.split("-");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < prices.length; i++) {
			if (i > 0) {
				sb.append("-");
			}
			sb.append(getPointTwo(prices[i]));
		}
		return sb.toString();
	}

	/**
	 * 32 位小写 MD5
	 */
	public static String MD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The UTF-8 bytes are hashed and each byte is masked to 0-255 so it prints as two hex
			// digits. Any exception, including one from a null input, gives "".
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

	/**
	 * 含特殊字符（汉字、字母、数字、下划线以外的字符）
	 */
	public static boolean isSpecial(String str) {
		// The * lets the empty string match, so "" does not count as special.
		return str != null && !Pattern.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]*", str);
	}

	/** 6-12 位数字和字母组合 */
	public static boolean isPassword(String str) {
		// The two lookaheads require at least one digit and one letter, e.g. "abc123" passes and
		// "abcdef" fails.
		return str != null && Pattern.matches("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,12}$", str);
	}

	/** 11 位手机号 */
	public static boolean isPhoneNum(String str) {
		// Checks only a leading 1 followed by ten more digits.
		return str != null && Pattern.matches("^1[0-9]{10}$", str);
	}

	/** 6 位数字验证码 */
	public static boolean isrequestPattern(String str) {
		return str != null && Pattern.matches("^[0-9]{6}$", str);
	}

	/** 快递单号：6-30 位字母或数字 */
	public static boolean isPostNum(String str) {
		return str != null && Pattern.matches("^[0-9A-Za-z]{6,30}$", str.trim());
	}

	/** 收货人名称：2-20 位汉字或字母 */
	public static boolean isAddressName2(String str) {
		return str != null && Pattern.matches("^[\\u4e00-\\u9fa5A-Za-z]{2,20}$", str);
	}

	/** 身份证号：15 位数字，或 17 位数字加一位数字或 X */
	public static boolean isCard(String str) {
		// Checks length and characters only, with no checksum; a lower-case x is accepted too.
		return str != null && Pattern.matches("^([0-9]{15}|[0-9]{17}[0-9Xx])$", str);
	}

	/** 以数字开头 */
	public static boolean isNumberStart(String str) {
		return str != null && Pattern.matches("^[0-9].*", str);
	}

	/** 持卡人姓名：2-20 位汉字（可含间隔点）或字母 */
	public static boolean iscardHolder(String str) {
		// A Chinese name may contain the middle dot and a Latin name may contain spaces, but the
		// two scripts cannot be mixed.
		return str != null && Pattern.matches("^([\\u4e00-\\u9fa5·]{2,20}|[A-Za-z ]{2,20})$", str.trim());
	}

	/** 银行卡号：12-19 位数字 */
	public static boolean isBankCard(String str) {
		return str != null && Pattern.matches("^[0-9]{12,19}$", str);
	}

	/** 开户支行：汉字、字母或数字 */
	public static boolean isBankBranch(String str) {
		return str != null && Pattern.matches("^[\\u4e00-\\u9fa5A-Za-z0-9()（）]+$", str.trim());
	}
}
