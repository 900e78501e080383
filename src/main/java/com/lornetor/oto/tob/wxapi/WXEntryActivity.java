/*
 * Receives WeChat SDK callbacks and hands each response unchanged to the inherited
 * WXCallbackActivity handling.
 */
package com.lornetor.oto.tob.wxapi;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
	@Override
	public void onResp(BaseResp baseResp) {
		super.onResp(baseResp);

	}
}
