/*
 * Opens a product detail page in the base web-view screen, with the URL taken from the
 * ProductDetailUri extra. onCreate reads the URL and onResume loads it, so the page reloads each
 * time the screen resumes.
 */
package com.lornetor.oto.tob.usercenter.myproxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lornetor.oto.tob.BaseWebViewActivity;
import com.lornetor.oto.tob.utils.MyLog;

public class ProductDetailWebActivity extends BaseWebViewActivity implements View.OnClickListener {

	private final String className = "com.lornetor.oto.tob.usercenter.myproxy.ProductDetailWebActivity";

	String url = "";

	/**
	 * 跳转到商品详情网页
	 */
	public static void startAction(Activity mContext, Bundle extras) {
		Intent intent = new Intent(mContext, ProductDetailWebActivity.class);
		intent.putExtras(extras);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Gives the base class this screen's name.
		this.name = className;

		titleText.setText("商品详情");
		// The title bar's clickable text is hidden on this page but keeps its layout space.
		clickText.setVisibility(View.INVISIBLE);

		url = getIntent().getExtras().getString("ProductDetailUri");
		
		MyLog.e(MyLog.TAG, "我要代理   商品详情URL-->" + url);
	}

	@Override
	protected void onResume() {
		super.onResume();

		webView.loadUrl(url);
	}
	
	public void onClick(View v) {
		super.onClick(v);
	}
}
