/*
 * Shows the shipping-fee plan web page and reloads it on every resume, with a URL rebuilt from the
 * user id and the From and ShipmentId extras. A click on tv_bianji opens AddYFWebViewActivity.
 */
package com.lornetor.oto.tob.usercenter;

import android.os.Bundle;
import android.view.View;

import com.lornetor.oto.tob.BaseWebViewActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;

/**
 * 运费方案列表（网页）：页面点选方案由 getYFShippingFree_id 返回给推广，点某项由 clickYFSettingsItem 打开修改，
 * 右上角“添加”打开添加运费方案
 */
public class YFSettingsWebViewActivity extends BaseWebViewActivity implements View.OnClickListener {
	private final String className = "com.lornetor.oto.tob.usercenter.YFSettingsWebViewActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the field already holds this class name while the base
		// onCreate runs.
		name = className;
		super.onCreate(savedInstanceState);
		titleText.setText("运费方案");
		clickText.setVisibility(View.VISIBLE);
		clickText.setText("添加");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回来都重新加载，列出刚添加或修改的方案
		String url = Urls.YUNFEI_SETTINGS + "?user_id=" + DataSaveModel.getUserId(this)
				+ "&From=" + getIntent().getStringExtra("From")
				+ "&ShipmentId=" + getIntent().getStringExtra("ShipmentId");
		// Values are joined without URL encoding, and a missing extra appears as the text null.
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_bianji:
			AddYFWebViewActivity.startAction(this, true, true);
			break;
		}
	}
}
