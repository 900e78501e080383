/*
 * Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory). The old
 * com.tencent.mm.sdk package is served by no registry and WeChat (the app that takes the payment) is
 * not here. This is a billing stand-in: the handle it makes answers every intent with a WeChat pay
 * response that is unpaid (errCode -2, user cancel). It never answers paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	private static final String TAG = "WXAPIStandIn";

	/** Command type of a WeChat payment answer. */
	private static final int COMMAND_PAY_BY_WX = 5;
	/** errCode of a payment the user cancelled. */
	private static final int ERR_USER_CANCEL = -2;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return COMMAND_PAY_BY_WX;
					}
				};
				resp.errCode = ERR_USER_CANCEL;
				Log.i(TAG, "pay answered unpaid, errCode " + resp.errCode);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
