/*
 * Turns a Volley failure into one of three string resources, chosen by error class. Timeouts,
 * server errors and auth failures share the server-down text; connection and network errors get
 * the no-internet text; anything else, including null, gets the generic text.
 */
package com.lornetor.oto.tob.model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lornetor.oto.tob.R;

/**
 * 把 Volley 的请求错误转成提示文字
 */
public class VolleyErrorHelper {

	public static String getMessage(VolleyError error, Context context) {
		if (error instanceof TimeoutError) {
			return context.getResources().getString(R.string.generic_server_down);
		} else if (error instanceof NoConnectionError || error instanceof NetworkError) {
			return context.getResources().getString(R.string.no_internet);
		} else if (error instanceof ServerError || error instanceof AuthFailureError) {
			return context.getResources().getString(R.string.generic_server_down);
		}
		return context.getResources().getString(R.string.generic_error);
	}
}
