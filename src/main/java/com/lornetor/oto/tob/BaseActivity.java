/*
 * Base for the app's screens. It wraps each subclass layout inside a shared frame that holds a
 * title bar and the empty-data and no-network placeholders, then binds those views. Before a
 * request, a subclass calls setRequestParams, which checks connectivity and refreshes the
 * timestamp that signRequest hashes with the app key, so signing must come after the check. The
 * activity is also the Volley listener, so a request sent with it as callback closes the progress
 * dialog when it completes and shows the error as a toast when it fails.
 */
package com.lornetor.oto.tob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.custom.MyProgressDialog;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.model.VolleyErrorHelper;
import com.lornetor.oto.tob.utils.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 所有页面的基类：统一的标题栏（activity_base 里的 home_title）、无数据/无网络占位、进度框、
 * 请求前的网络检查和签名参数，以及Volley的默认回调（关闭进度框、提示错误）。
 * 子类 setContentView 之后由这里调用 initView()。
 */
public abstract class BaseActivity extends Activity implements Response.Listener<JSONObject>, Response.ErrorListener {

	/**
	 * These fields stay null until setContentView runs initView, and any id missing from the
	 * layout leaves its field null.
	 */
	protected View titleLayout;
	/** 标题栏左侧返回 */
	protected View backIcon;
	protected View iv_back;
	protected TextView titleText;
	/** 标题栏右侧文字按钮 */
	protected TextView clickText;
	/** 标题栏右侧图标按钮 */
	protected View clickIcon;
	/** 无数据占位 */
	protected LinearLayout noneDate;
	/** 无网络占位 */
	protected View noneNet;

	protected MyProgressDialog mMyProgressDialog;

	/**
	 * Copied from the application when the activity is created; currentTime is reset again on each
	 * successful network check.
	 */
	protected String versionCode;
	protected String currentTime;
	protected Gson mGson = new Gson();
	protected Intent intent;

	/**
	 * Time in milliseconds of the last back press that showed the exit hint; zero means there has
	 * been none yet.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		versionCode = MyApplication.mApp.versionCode;
		currentTime = String.valueOf(System.currentTimeMillis());
		mMyProgressDialog = new MyProgressDialog(this);
		intent = getIntent();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated without a parent so the base frame becomes the whole content; the subclass
		// layout is attached inside content_container, so activity_base must contain that id.
		View base = LayoutInflater.from(this).inflate(R.layout.activity_base, null);
		ViewGroup content = (ViewGroup) base.findViewById(R.id.content_container);
		LayoutInflater.from(this).inflate(layoutResID, content, true);
		super.setContentView(base);
		// initView runs only here, after the views exist, so subclasses bind their own controls in
		// initView rather than in onCreate before setContentView.
		initView();
	}

	/**
	 * 绑定标题栏和占位视图；子类先调 super.initView() 再找自己的控件
	 */
	protected void initView() {
		titleLayout = findViewById(R.id.title_bar_container);
		backIcon = findViewById(R.id.top_ibtn);
		iv_back = findViewById(R.id.iv_back);
		titleText = (TextView) findViewById(R.id.top_title);
		clickText = (TextView) findViewById(R.id.tv_bianji);
		clickIcon = findViewById(R.id.top_goodscenter_ibtn);
		noneDate = (LinearLayout) findViewById(R.id.none_date_linearlayout);
		noneNet = findViewById(R.id.none_net_view);
	}

	/**
	 * 请求前的检查：无网络时提示并返回false；否则刷新时间戳
	 */
	public boolean setRequestParams(String className) {
		// The result is just the connectivity check; false means the caller should not send the
		// request.
		return checkNetwork();
	}

	private boolean checkNetwork() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may return null, so a missing manager is treated like having no active
		// network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			ToastModel.showToastInCenter("网络连接失败，请检查网络");
			return false;
		}
		// The timestamp is refreshed only when the request will go out, so a signature built after
		// this uses the new time.
		currentTime = String.valueOf(System.currentTimeMillis());
		return true;
	}

	public boolean setRequestParams(String className, HashMap<String, String> params) {
		return checkNetwork();
	}

	public void setRequestParams() {
	}

	/**
	 * Hashes the app key followed by this activity's currentTime; at time 12345 the input is
	 * APP_KEY + "12345".
	 */
	public String signRequest(Context context) {
		return StringUtils.hash(RequestConfig.APP_KEY + currentTime);
	}

	public void setProgressDialogShow(String className) {
		// Skipped while the activity is finishing, since a dialog cannot show on a closing window;
		// the isShowing check prevents a second show.
		if (!isFinishing() && !mMyProgressDialog.isShowing()) {
			mMyProgressDialog.show();
		}
	}

	public void controlSubmitButton(TextView button, boolean enable) {
		// Both flags follow enable, so the button stops taking taps and shows its disabled state.
		button.setEnabled(enable);
		button.setClickable(enable);
	}

	public void controlSubmitButtonAuth(TextView button, boolean enable) {
		controlSubmitButton(button, enable);
	}

	/**
	 * 连按两次返回键退出
	 */
	public void exit() {
		// Two presses within 2000 ms exit. After a press at t=3500, one at t=5000 is 1500 ms later
		// and exits, while one at t=6000 is 2500 ms later, shows the hint again and restarts the
		// window. Since exitTime starts at 0, the first press always shows the hint.
		if (System.currentTimeMillis() - exitTime > 2000) {
			ToastModel.showToastInCenter("再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			exitApp();
		}
	}

	public void exitApp() {
		// Finishes every activity recorded in the application's list and empties the list, then
		// finishes this one as well.
		for (Activity activity : MyApplication.mApp.mActivities) {
			activity.finish();
		}
		MyApplication.mApp.mActivities.clear();
		finish();
	}

	@Override
	public void onResponse(JSONObject response) {
		// Default success handling only closes the dialog; subclasses override this to read the
		// response.
		dismissProgressDialog();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		dismissProgressDialog();
		ToastModel.showToastInCenter(VolleyErrorHelper.getMessage(error, this));
	}

	private void dismissProgressDialog() {
		// Does nothing when the dialog was never shown or is already closed.
		if (mMyProgressDialog != null && mMyProgressDialog.isShowing()) {
			mMyProgressDialog.dismiss();
		}
	}
}
