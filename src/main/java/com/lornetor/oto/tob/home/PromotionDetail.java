/*
 * Shows one promotion's web page in a WebView and, depending on the canEdit code from the
 * launcher, offers a title-bar action to edit or to stop it. Callers start it with satrtAction
 * through startActivityForResult, and the extras are copied into fields that initView uses to load
 * the page and label the action. Stopping asks for confirmation first. The answer arrives in back,
 * setRequestParams posts the stop request, and onResponse sets RESULT_OK and closes the screen so
 * the caller can reload.
 */
package com.lornetor.oto.tob.home;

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
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.promotion.PublishProductPromotion;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 推广详情
 */
public class PromotionDetail extends BaseActivity implements View.OnClickListener, ConfirmModel.OnclickCofirmBtn {
	private final String className = "com.lornetor.oto.tob.home.PromotionDetail";
	private final String TAG = "PromotionDetail";
	private WebView mWebView; // 推广详情webview
	private ProgressBar mProgressBar; // 加载进度条
	private String link = ""; // 加载网页url
	private String promotion_id = ""; // 推广活动id
	/**
	 * Values other than 0, 1 and 2 leave the action text as the layout sets it, and clicking it
	 * then does nothing.
	 */
	private int canEdit = 0; // 0：不能编辑，1：可编辑，2:可终止

	/**
	 * 启动动作
	 */
	public static void satrtAction(Activity context, String link, String promotion_id, int canEdit, int requestCode) {
		Intent intent = new Intent(context, PromotionDetail.class);
		intent.putExtra("link", link);
		intent.putExtra("promotion_id", promotion_id);
		intent.putExtra("canEdit", canEdit);
		// The requestCode returns to the caller's onActivityResult together with the RESULT_OK set
		// after a successful stop.
		context.startActivityForResult(intent, requestCode);
	}

	public void getIntentDate() {

		// The fields are overwritten only when a link extra exists; otherwise they keep their
		// defaults, with link empty and the action hidden.
		if (getIntent() != null && getIntent().getStringExtra("link") != null) {
			link = getIntent().getStringExtra("link");
			promotion_id = getIntent().getStringExtra("promotion_id");
			canEdit = getIntent().getIntExtra("canEdit", 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentDate();
		setContentView(R.layout.promotion_detail_layout);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		super.initView();
		titleText.setText("推广详情");
		backIcon.setBackgroundResource(R.drawable.btn_back_center);
		clickText.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.promotion_detail_webview);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		WebSettings mSettings = mWebView.getSettings();
		mSettings.setJavaScriptEnabled(true);
		mSettings.setUseWideViewPort(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar reappears for each load that starts after it was hidden, and hides again
				// once progress reaches 100.
				if (mProgressBar.getVisibility() == View.GONE)
					mProgressBar.setVisibility(View.VISIBLE);

				mProgressBar.setProgress(newProgress);

				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// 点击加载
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Navigation inside the page opens the tapped url in this view.
				view.loadUrl(url);
				// Returning true tells the WebView the url is already handled, so only the loadUrl
				// above runs.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				ToastModel.showToastInCenter("加载网页错误，无法访问");
			}
		});
		mWebView.loadUrl(link);

		if (canEdit == 0) {
			clickText.setVisibility(View.GONE);
		} else if (canEdit == 1) {
			clickText.setText("编辑");
			clickText.setVisibility(View.VISIBLE);
		} else if (canEdit == 2) {
			clickText.setText("终止");
			clickText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.top_ibtn)
			finish();
		else if (v.getId() == R.id.tv_bianji) {
			// Editing finishes this screen without setting a result, so the caller does not reload
			// in this case.
			if (canEdit == 1) { // 跳去编辑
				PublishProductPromotion.startAction(this, false, promotion_id, null, false);
				finish();
			} else if (canEdit == 2) { // 确认终止
				ConfirmModel.CancelAlertDialog("是否确认终止", this, this);
			}
		}
	}

	@Override
	public boolean setRequestParams(String className) {
		// When the base check fails, no request is sent and false is returned.
		if (!super.setRequestParams(className))
			return false;
		Map<String, String> map = new HashMap<String, String>();
		map.put("promotion_id", promotion_id);
		map.put("user_id", DataSaveModel.getUserId(this));
		JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.STOP_PROMOTION, map, this, this);
		MyApplication.mApp.addToRequestQueue(request, TAG);
		return true;
	}

	@Override
	protected void onStop() {
		// Drops requests queued under TAG when the screen stops, including a stop request still
		// waiting for its answer.
		MyApplication.mApp.cancelPendingRequests(TAG);
		super.onStop();
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		try {
			// Any status other than 200 keeps the screen open and shows the server's errormsg. A
			// 200 marks the result OK and closes the screen, which makes PromotionEffectActivity
			// reload its list from the start.
			if (response.getInt("status") != 200) {
				ToastModel.showToastInCenter(response.getString("errormsg"));
				return;
			} else {
				setResult(Activity.RESULT_OK);
				finish();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void back(String text) {
		// Only the 确定 answer sends the stop request; any other text does nothing here.
		if (text.equals("确定")) { // 确认终止
			setRequestParams(className);
		}
	}
}
