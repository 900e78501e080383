/*
 * Shows one promotion's web page in a WebView and offers one action button whose role comes from
 * the canEdit extra given to satrtAction. onCreate reads the extras, initView sets up the WebView
 * and labels the button, and onClick either opens PublishProductPromotion to edit or copy the
 * promotion, or asks for confirmation before stopping it. A confirmed stop runs through back,
 * setRequestParams and onResponse. On status 200 it returns RESULT_OK to the caller and closes the
 * screen, while onStop cancels any request still queued under TAG.
 */
package com.lornetor.oto.tob.promotioneffect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.BaseWebViewActivity;
import com.lornetor.oto.tob.InJavaScript;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.promotion.PublishProductPromotion;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 推广效果 详情网页
 */
public class PromotionDetailActivity extends BaseActivity implements
		View.OnClickListener, ConfirmModel.OnclickCofirmBtn {
	private WebView mWebView;
	private ProgressBar mProgressBar;
	/**
	 * Callers must start this screen for a result, because a completed stop is reported only
	 * through setResult. canEdit picks the button: 1 means edit, 2 means stop, and any other value
	 * means republish.
	 */
	public static void satrtAction(Activity context, String link,String promotion_id,int canEdit,int REQUESTCODE) {
		Intent intent = new Intent(context, PromotionDetailActivity.class);
		intent.putExtra("link", link);
		intent.putExtra("promotion_id", promotion_id);
		intent.putExtra("canEdit", canEdit);
		context.startActivityForResult(intent, REQUESTCODE);
	}

	private String link = "";
	public String promotion_id = "";
	/**
	 * Passed to the base class's setRequestParams when a stop request is made.
	 */
	private final String className = "com.lornetor.oto.tob.home.PromotionDetail";
	/**
	 * Tag of the queued stop request, so that onStop cancels only this screen's requests.
	 */
	private final String TAG = "PromotionDetail";
	private int canEdit = 0;	// 是否开启编辑页

	/**
	 * The three extras are read only when link is present. Otherwise link and promotion_id stay
	 * empty and canEdit stays 0, which gives the republish button. promotion_id can still become
	 * null if the caller left it out.
	 */
	public void getIntentDate() {
		if (getIntent() != null) {
			if (getIntent().getStringExtra("link") != null) {
				link = getIntent().getStringExtra("link");
				promotion_id = getIntent().getStringExtra("promotion_id");
				canEdit = getIntent().getIntExtra("canEdit", 0);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read first, so every later step sees the caller's link, promotion_id and
		// canEdit.
		getIntentDate();
		setContentView(R.layout.promotion_detail_layout);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		super.initView();
		titleText.setText("推广详情");
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		clickText.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.promotion_detail_webview);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);

		WebSettings mSettings = mWebView.getSettings();
		mSettings.setJavaScriptEnabled(true);// 设置支持JavaScript
		mSettings.setUseWideViewPort(true);// 设置大视图打开模式
		mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存模式,不使用缓存
		mSettings.setDomStorageEnabled(true);// 设置存储模式

		// 与js交互
		mWebView.addJavascriptInterface(new InJavaScript(this, mWebView),
				"androidFunction");

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar reappears on the first progress event after an earlier load hid it, and
				// it hides again at 100, so each new page load shows it afresh.
				if (mProgressBar.getVisibility() == View.GONE) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				mProgressBar.setProgress(newProgress);// 设置进度值
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);// 进度到100就隐藏
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在APP内打开地址; a page of another host opens outside, without the native bridge
				BaseWebViewActivity.loadOnSameHost(PromotionDetailActivity.this, view, url);
				// Returning true stops the WebView from loading the URL itself, leaving
				// loadOnSameHost as the only path for link navigation.
				return true;
			}

			/**
			 * 加载出错
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				ToastModel.showToastInCenter("加载网页错误，无法访问");
			}
		});
		// 加载
		mWebView.loadUrl(link);
		MyLog.e(MyLog.TAG, "推广详情Uri-->" + link);

		// 查看编辑按钮状态
		if(canEdit == 1) {
			clickText.setText("编辑");
			clickText.setVisibility(View.VISIBLE);
		}else if(canEdit == 2){
			clickText.setText("终止");
			clickText.setVisibility(View.VISIBLE);
		}else{
			clickText.setText("再次发布");
			clickText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_ibtn) {
			finish();
		}else if(v.getId() == R.id.tv_bianji){
			// Editing and copying both close this screen at once without setting a result, so only
			// a completed stop returns RESULT_OK.
			if(canEdit == 1) {
				// 跳转编辑
				PublishProductPromotion.startAction(this, false, promotion_id, null,false);
				finish();
			}else if(canEdit == 2){
				// 调接口
				ConfirmModel.CancelAlertDialog("是否确认终止", this, this);
			}else {
				//  跳转复制页面
				PublishProductPromotion.startAction(this, true, promotion_id, null,true);
				finish();
			}
		}
	}

	/**
	 * 产生一次带参的新请求
	 */
	@Override
	public boolean setRequestParams(String className) {
		// When the base class returns false, nothing is sent and false is passed on.
		if (!super.setRequestParams(className)) {
			return false;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("promotion_id", promotion_id);
		map.put("user_id", DataSaveModel.getUserId(this));
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				Urls.STOP_PROMOTION, map, this, this);
		// Queued under TAG, so leaving the screen cancels it before a reply arrives.
		MyApplication.mApp.addToRequestQueue(jsonObjectPostRequest, TAG);
		return true;
	}

	@Override
	protected void onStop() {
		MyApplication.mApp.cancelPendingRequests(TAG);
		super.onStop();
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		try {
			// Any status other than 200 keeps the screen open and shows the server's errormsg. A
			// JSON exception is caught and nothing else happens.
			if(response.getInt("status") !=  200) {
				ToastModel.showToastInCenter(response.getString("errormsg"));
			}else {
				setResult(RESULT_OK);
				finish();
			}
		} catch (Exception e) {

		}
	}

	public String getPromotion_id() {
		return promotion_id;
	}

	@Override
	public void back(String str) {
		// Only the confirm label starts the stop; any other dialog answer does nothing.
		if (str.equals("确定")) {
			setRequestParams(className);
		}
		
	}
}
