/*
 * Shows one order's web page in a WebView, with a bottom bar whose buttons depend on the order
 * status and on the isFromShouhuo flag passed by the caller. The status and the flag are read once
 * in init and are checked again in onClick to decide which screen to open or which dialog to show.
 * Confirming a dialog stores the request kind in requestType and sends a POST through
 * setRequestParams. A status-200 reply sets RESULT_OK and closes the page, and any other reply
 * shows the server's error message. The inner clients keep page navigation inside the WebView and
 * drive the progress bar.
 */
package com.lornetor.oto.tob.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.MyFahuoBean;
import com.lornetor.oto.tob.bean.MyOrderBean;
import com.lornetor.oto.tob.custom.CustomDialog;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.order.InputTransPortNum;
import com.lornetor.oto.tob.order.SelectPayWayActivity;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.webview.CheckPostInfoWebview;
import com.lornetor.oto.tob.webview.CommentWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderDetail extends BaseActivity implements View.OnClickListener {
	private final String className = "com.lornetor.oto.tob.usercenter.MyOrderDetail";
	private final String TAG = "MyOrderDetail";

	private TextView tv_go_pay, cancel_check;
	private WebView mWebView;
	private ProgressBar pb;
	private RelativeLayout bottom;

	/**
	 * Copied from the order bean in init, and used both for building the bottom bar and for
	 * choosing the click action.
	 */
	private int status;
	private MyOrderBean myOrderBean;

	/**
	 * Selects one of two button layouts; it stays true when the extra is missing.
	 */
	private boolean isFromShouhuo = true;

	/**
	 * The flag b is stored as isFromShouhuo, and the order bean is passed as a Serializable extra
	 * that init reads back.
	 */
	public static void startAction(Context context, boolean b,
			MyOrderBean myOrderBean) {
		Intent intent = new Intent(context, MyOrderDetail.class);
		intent.putExtra("myordebean", myOrderBean);
		intent.putExtra("isFromShouhuo", b);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_layout);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		titleText.setText("订单详情");
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		backIcon.setOnClickListener(this);

		tv_go_pay = (TextView) findViewById(R.id.tv_go_pay);
		cancel_check = (TextView) findViewById(R.id.cancel_check);
		bottom = (RelativeLayout) findViewById(R.id.bottom);

		mWebView = (WebView) findViewById(R.id.pro_detail);
		pb = (ProgressBar) findViewById(R.id.pb);
		myOrderBean = (MyOrderBean) getIntent().getSerializableExtra(
				"myordebean");
		isFromShouhuo = getIntent().getBooleanExtra("isFromShouhuo", true);
		// With the flag on: status 10 offers paying and cancelling, 40 offers confirming receipt
		// and viewing shipping, 45 offers a review, and any other status hides the bar.
		if (isFromShouhuo) {
			status = myOrderBean.getStatus();
			if (status == 10) {
				bottom.setVisibility(View.VISIBLE);
				cancel_check.setVisibility(View.VISIBLE);
				tv_go_pay.setText("立即付款");
				tv_go_pay.setOnClickListener(this);
				cancel_check.setOnClickListener(this);
			} else if (status == 20) {
				bottom.setVisibility(View.GONE);
			} else if (status == 40) {
				bottom.setVisibility(View.VISIBLE);
				cancel_check.setVisibility(View.VISIBLE);
				tv_go_pay.setText("确认收货");
				tv_go_pay.setOnClickListener(this);
				cancel_check.setText("查看物流");
				cancel_check.setOnClickListener(this);
			} else if (status == 45) {
				bottom.setVisibility(View.VISIBLE);
				cancel_check.setVisibility(View.INVISIBLE);
				tv_go_pay.setText("我要评价");
				tv_go_pay.setOnClickListener(this);
			} else {
				bottom.setVisibility(View.GONE);
			}
		} else {
			// With the flag off: only status 20 (confirm shipment) and status 40 (view shipping)
			// show a button, and cancel_check stays invisible.
			status = myOrderBean.getStatus();
			if (status == 10) {
				bottom.setVisibility(View.GONE);
			} else if (status == 20) {
				bottom.setVisibility(View.VISIBLE);
				cancel_check.setVisibility(View.INVISIBLE);
				tv_go_pay.setText("确认发货");
				tv_go_pay.setOnClickListener(this);
			} else if (status == 40) {
				bottom.setVisibility(View.VISIBLE);
				cancel_check.setVisibility(View.INVISIBLE);
				tv_go_pay.setText("查看物流");
				tv_go_pay.setOnClickListener(this);
			} else {
				bottom.setVisibility(View.GONE);
			}
		}

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		// With caching off, each visit fetches the order page fresh.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setBuiltInZoomControls(true);

		mWebView.setWebChromeClient(new MyWebViewClient());
		mWebView.setWebViewClient(new RedirectClient());
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Download links are handed to other apps through a VIEW intent rather than being
				// fetched here.
				Intent i = new Intent("android.intent.action.VIEW",
						Uri.parse(url));
				startActivity(i);
			}
		});
		// The page loads only when the bean carries a non-empty link; otherwise the WebView stays
		// blank.
		if (StringModel.isNotEmpty(myOrderBean.getLink())) {
			MyLog.e(MyLog.TAG, "订单详情网址-->" + myOrderBean.getLink());
			mWebView.loadUrl(myOrderBean.getLink());
		}

	}

	/**
	 * Chooses which call setRequestParams makes: 0 confirms receipt by package, and any other
	 * value cancels the order. It is set only when a dialog is confirmed.
	 */
	private int requestType = 0;

	@Override
	public boolean setRequestParams(String className) {
		if (!super.setRequestParams(className)) {
			return false;
		} else {
			Map<String, String> params = new HashMap<String, String>();
			String url = "";
			// Confirming receipt sends the package id, while cancelling sends the order id
			// together with the current status.
			if (requestType == 0) {
				url = Urls.CONFIRM_ORDER_RECEIVED;
				params.put("orderPackageId",
						myOrderBean.getOrderPackageId() + "");
				params.put("user_id", DataSaveModel.getUserId(this));
			} else {
				url = Urls.CANCEL_ORDER;
				params.put("orderId", myOrderBean.getOrderId() + "");
				params.put("user_id", DataSaveModel.getUserId(this));
				params.put("orderState", myOrderBean.getStatus() + "");
			}
			JsonObjectPostRequest request = new JsonObjectPostRequest(url,
					params, this, this);
			MyApplication.mApp.addToRequestQueue(request, TAG);
			return true;
		}
	}

	@Override
	protected void onStop() {
		// Leaving the screen drops any confirm or cancel request still in flight, so its result
		// never reaches onResponse.
		MyApplication.mApp.cancelPendingRequests(TAG);
		super.onStop();
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		try {
			if (response.getInt("status") == 200) {
				if (requestType == 0) {
					// Both calls return RESULT_OK and close the page, so the caller can
					// reload its list.
					setResult(RESULT_OK);
					finish();
				} else{
					setResult(RESULT_OK);
					finish();
				}
			} else {
				// On a failed status the page stays open and shows the server's errormsg text.
				ToastModel.showToastInCenter(response.getString("errormsg"));
			}
		} catch (JSONException e) {
			// A malformed reply is only logged, and the user sees nothing.
			e.printStackTrace();
		}
	}

	private CustomDialog dialog;

	/**
	 * The dialog's type is copied into requestType only when confirm is pressed, so pressing
	 * cancel changes nothing.
	 */
	private void showChoiceDialog(String showMsg, final int type) {
		dialog = new CustomDialog(this, null, R.layout.address_dialog);
		dialog.getdialogTitle().setText(showMsg);
		Button cancel = dialog.getCancel_add();
		Button confirm = dialog.getConfirm_add();
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestType = type;
				setRequestParams(className);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			break;
		case R.id.cancel_check:
			// cancel_check gets a listener only for statuses 10 and 40 with the flag on, so these
			// two checks cover every case that reaches this branch.
			if (status == 10) {
				showChoiceDialog("是否取消该订单？", 1);
			}
			if (status == 40) {

				CheckPostInfoWebview.startAction(MyOrderDetail.this,
						myOrderBean.getExpress_link());
			}
			break;
		case R.id.tv_go_pay:
			if (isFromShouhuo) {
				// 收货
				if (status == 10) {
					// Payment gets the order id, code, remaining amount, name and link, and this
					// page closes because the payment screen takes over.
					SelectPayWayActivity.startAction(this,
							myOrderBean.getOrderId(),
							myOrderBean.getOrderCode(),
							myOrderBean.getResidualMayPayPrice(),
							myOrderBean.getLongName(), myOrderBean.getLink());
					finish();
				} else if (status == 40) {
					// For status 40 a warning dialog appears first, and receipt is confirmed only
					// after the user agrees.
					showChoiceDialog("请货物到了之后再确认收货，否则会导致人财两空!!!", 0);
				} else if (status == 45) {
					MyLog.e(MyLog.TAG,
							"待评价----"
									+ myOrderBean.getEvaluation_link());
					CommentWebView.startAction(MyOrderDetail.this,
							myOrderBean.getEvaluation_link());
					finish();
				}
			} else {
				if (status == 20) {
					// For shipping, a package bean is built from the order's post fee, package id
					// and order id, and is passed to the tracking-number input screen.
					MyFahuoBean packagebean = new MyFahuoBean();
					packagebean.setPostFee(myOrderBean.getPostFee());
					packagebean
							.setOrderPackageId(myOrderBean.getOrderPackageId());
					packagebean.setOrderId(myOrderBean.getOrderId());

					Intent intent = new Intent(this, InputTransPortNum.class);
					intent.putExtra("packageBean", packagebean);
					startActivity(intent);
					finish();

				} else if (status == 40) {
					CheckPostInfoWebview.startAction(MyOrderDetail.this,
							myOrderBean.getExpress_link());
				}

			}

			break;
		}

	}

	/**
	 * 方法描述：重定向
	 */
	private class RedirectClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every clicked link itself instead of sending
			// it to an outside browser.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The progress bar is shown when each page starts loading and hidden when it finishes.
			if (pb != null)
				pb.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (pb != null)
				pb.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

	}

	/**
	 * 方法描述：更新加载进度条
	 */
	private class MyWebViewClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress from 0 to 100 goes straight to the bar on each update.
			pb.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

	}

}
