/*
 * Picks the server-down text for any status of 500 or above and the generic error text for every
 * other status, including 4xx codes.
 */
package com.lornetor.oto.tob.model;

import android.content.Context;

import com.lornetor.oto.tob.R;

/**
 * 接口返回 status 不是 200 时的提示文字
 */
public class VolleyResponseHelper {

	public static String getMessage(int status, Context context) {
		if (status >= 500) {
			return context.getResources().getString(R.string.generic_server_down);
		}
		return context.getResources().getString(R.string.generic_error);
	}
}
