/*
 * Opens a web page for choosing product specifications (SKU) in a category and lets the page send
 * back the choice. The URL is built from the category id, user id and, when given, the current
 * spec ids and product id. The confirm button calls a JavaScript function in the page instead of
 * reading any native state.
 */
package com.lornetor.oto.tob.commoditymanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lornetor.oto.tob.BaseWebViewActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.umeng.socialize.utils.Log;

public class SelectSkuWebViewActivity extends BaseWebViewActivity implements View.OnClickListener {

	private final String className = "com.lornetor.oto.tob.commoditymanagement.SelectSkuWebViewActivity";

	private String skuInfo;
	private String catid;
	private String product_id;

	public static void startAction(Activity context, int requestCode, String catid, String skuInfo,
			String product_id) {

		Intent intent = new Intent(context, SelectSkuWebViewActivity.class);
		intent.putExtra("skuinfo", skuInfo);
		intent.putExtra("catid", catid);
		intent.putExtra("product_id", product_id);
		context.startActivityForResult(intent, requestCode);

	}

	/**
	 * Each extra is stored only when non-empty; otherwise the field stays null.
	 */
	public void getIntentData() {

		if (StringModel.isNotEmpty(getIntent().getStringExtra("skuinfo"))) {
			skuInfo = getIntent().getStringExtra("skuinfo");
		}

		if (StringModel.isNotEmpty(getIntent().getStringExtra("catid"))) {
			catid = getIntent().getStringExtra("catid");
		}

		if (StringModel.isNotEmpty(getIntent().getStringExtra("product_id"))) {
			product_id = getIntent().getStringExtra("product_id");
		}

	}

	protected void onCreate(Bundle savedInstanceState) {

		// Set before super.onCreate so the base activity already has it while its own onCreate
		// runs.
		name = className;
		super.onCreate(savedInstanceState);

		getIntentData();
		titleText.setText("选择规格");
		clickText.setVisibility(View.VISIBLE);
		clickText.setText("确定");

		// Optional parameters are appended only when present. For example, catid 12 and skuInfo
		// 3,4 give SELECT_SKU/12?uid=<user id>&tids=3,4.
		String url = Urls.SELECT_SKU + "/" + catid + "?" + "uid=" + DataSaveModel.getUserId(this);
		if (StringModel.isNotEmpty(skuInfo)) {
			url += "&tids=" + skuInfo;
		}
		if (StringModel.isNotEmpty(product_id)) {
			url += "&pro_id=" + product_id;
		}
		Log.e("malls", "规格:" + url);
		webView.loadUrl(url);

	}

	/**
	 * The base class handles the other clicks first. The confirm button runs the page's android()
	 * function in the WebView.
	 */
	public void onClick(View v) {

		super.onClick(v);
		if (v.getId() == R.id.tv_bianji) {
			webView.loadUrl("javascript:android()");
		}

	}

}
