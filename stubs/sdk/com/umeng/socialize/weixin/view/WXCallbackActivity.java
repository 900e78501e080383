/*
 * Stand-in for the Umeng social SDK's WeChat callback screen
 * (com.umeng.socialize.weixin.view.WXCallbackActivity), which no registry serves. Only WeChat starts
 * it, to hand back a share or sign-in answer; with no WeChat here there is nothing to hand on, so it
 * closes at once, and closes when given an answer.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

	public void onResp(BaseResp resp) {
		finish();
	}
}
