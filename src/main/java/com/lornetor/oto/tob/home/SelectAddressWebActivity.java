/*
 * Opens the location-selection web page from Urls.SELECTADDRESSLOCATION under the title 地理位置;
 * PurchasingGoodsActivity expects its result intent to carry a JSON "address" extra.
 */
package com.lornetor.oto.tob.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lornetor.oto.tob.BaseWebViewActivity;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.utils.MyLog;

/**
 * 选择地址
 *
 */
public class SelectAddressWebActivity extends BaseWebViewActivity {
	private String className = "com.lornetor.oto.tob.home.SelectAddressWebActivity";

	public static void startAction(Activity activity,int requestCode){
		Intent intent = new Intent(activity,SelectAddressWebActivity.class);
		// Started for a result so the caller's onActivityResult receives the chosen address under
		// requestCode.
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		name = className;
		super.onCreate(savedInstanceState);
		titleText.setText("地理位置");
		String url = Urls.SELECTADDRESSLOCATION;
		webView.loadUrl(url);
		MyLog.e(MyLog.TAG, "地理位置"+url);
	}
}
