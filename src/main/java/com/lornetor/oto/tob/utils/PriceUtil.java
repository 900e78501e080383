/*
 * Static helpers that turn a price into a two-decimal string. The two String versions parse text
 * and return an empty string on any failure, while getFormat formats a double directly.
 */
package com.lornetor.oto.tob.utils;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class PriceUtil {

	/**
	 * 格式化位两位小数点
	 * 
	 * @param price
	 * @return
	 */
	public static String getPriceForMat(String price) {
		NumberFormat nf = null;
		String s = "";
		try {
			nf = new DecimalFormat("楼 0.00");
			s = nf.format(Double.parseDouble(price));
		} catch (Exception e) {
			s = "";
		}
		return s;
	}

	/**
	 * 格式化位两位小数点
	 * 
	 * @param price
	 * @return
	 */
	public static String getPriceForMat2(String price) {
		NumberFormat nf = null;
		String s = "";
		try {
			nf = new DecimalFormat("0.00");
			// For example, "12.5" gives "12.50". Null or unparseable text makes parseDouble throw,
			// so the catch returns an empty string instead.
			s = nf.format(Double.parseDouble(price));
		} catch (Exception e) {
			s = "";
		}
		return s;
	}


 
	@SuppressLint("DefaultLocale") public static String getFormat(double price) {
		//格式化位2未小数
		String result = String.format("%.2f", price);
		return result;
	}

}
