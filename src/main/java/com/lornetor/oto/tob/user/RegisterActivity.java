/*
 * Registration screen that checks a nickname, phone number, SMS code and password locally, then
 * talks to two endpoints. Asking for a code sends a signed form POST; its anonymous listener, on
 * status 200, disables the code button and starts a 120-second countdown that relabels it.
 * Submitting sends a signed JSON POST with the activity itself as listener, so onResponse handles
 * only that reply and opens the login screen on success. Both requests carry TAG, which onStop
 * uses to cancel whatever is pending, and onDestroy stops the countdown.
 */
package com.lornetor.oto.tob.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.volley.Response;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ======================================================================
* @ClassName: RegisterActivity
* @Description: 注册界面（用户名+手机号+短信验证码+密码），注册成功后回到登录
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_usernick;
	private EditText et_phone;
	private EditText et_smsCode;
	private EditText et_password;
	private Button bt_getCode;
	private Button bt_register;
	private ImageButton ib_back;
	/**
	 * Null until the first code is sent; replaced by a new timer on each successful send.
	 */
	private TimerCountDown timerCountDown;

	private final String className = "com.lornetor.oto.tob.user.RegisterActivity";
	/**
	 * Tag for every request queued here, so cancelPendingRequests(TAG) in onStop reaches both
	 * kinds.
	 */
	private final String TAG = "RegisterActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		findView();
	}

	/**
	 * 功能描述：初始化组件
	 */
	private void findView() {
		titleLayout.setVisibility(View.GONE);
		et_usernick = (EditText) findViewById(R.id.et_usernick);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_smsCode = (EditText) findViewById(R.id.et_smsCode);
		et_password = (EditText) findViewById(R.id.et_password);
		bt_getCode = (Button) findViewById(R.id.bt_getCode);
		bt_register = (Button) findViewById(R.id.bt_register);
		ib_back = (ImageButton) findViewById(R.id.ib_back);

		bt_register.setOnClickListener(this);
		bt_getCode.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		findViewById(R.id.tv_login).setOnClickListener(this);

		// Caps typing at 11 characters for the phone, and at 6 for the code and 12 for the
		// password, the upper lengths named in register()'s hints.
		et_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		et_smsCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		et_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
		case R.id.tv_login:// 已有账号，去登录
			finish();
			break;
		case R.id.bt_getCode:
			getSmsCode();
			break;
		case R.id.bt_register:
			register();
			break;
		default:
			break;
		}
	}

	private class TimerCountDown extends CountDownTimer {
		private TimerCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			bt_getCode.setEnabled(true);
			bt_getCode.setText("重获验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, e.g. 59999 ms left shows (59).
			bt_getCode.setText("重获验证码(" + millisUntilFinished / 1000 + ")");
		}
	}

	/**
	 * 功能描述：获取验证码
	 */
	private void getSmsCode() {
		String phone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastModel.showToastInCenter("请输入手机号");
		} else if (!StringModel.isPhoneNum(phone)) {
			ToastModel.showToastInCenter("手机号码格式不正确");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			// The same millisecond string goes into timestamp and into the signature, so both must
			// come from this one value.
			String time = System.currentTimeMillis() + "";
			params.put("phone", phone);
			params.put("key", "YOUR_APP_KEY");
			params.put("timestamp", time);
			try {
				// The signature is the MD5 of the key string, the timestamp and a second fixed
				// string; if MD5 throws, resign is left out and the request is still sent.
				params.put("resign", StringModel.MD5("YOUR_APP_KEY" + time + "YOUR_APP_SECRET"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.GETSMSCODE_UPDATE_USER_NUMBER, params,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								if (response.getInt("status") == 200) {
									ToastModel.showToastInCenter("验证码已发送");
									// The button is disabled only after a 200 reply and stays so
									// until TimerCountDown.onFinish re-enables it.
									bt_getCode.setEnabled(false);
									// 120000 ms in 1000 ms steps gives a two-minute wait with one
									// label update per second.
									timerCountDown = new TimerCountDown(120000, 1000);
									timerCountDown.start();
								} else {
									ToastModel.showToastInCenter(response.getString("errormsg"));
								}
							} catch (JSONException e) {
								MyLog.e(MyLog.TAG, e.getMessage());
							}
						}
					}, this);
			MyApplication.mApp.addToRequestQueue(request, TAG);
		}
	}

	/**
	 * 功能描述：提交注册
	 */
	private void register() {
		String nickName = et_usernick.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String smsCode = et_smsCode.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		// Checks run in this order and the first failure only shows its toast; no request is
		// built.
		if (TextUtils.isEmpty(nickName)) {
			ToastModel.showToastInCenter("请输入用户名");
		} else if (TextUtils.isEmpty(phone)) {
			ToastModel.showToastInCenter("请输入手机号");
		} else if (!StringModel.isPhoneNum(phone)) {
			ToastModel.showToastInCenter("手机号码格式不正确");
		} else if (TextUtils.isEmpty(smsCode)) {
			ToastModel.showToastInCenter("请输入验证码");
		} else if (!StringModel.isrequestPattern(smsCode)) {
			ToastModel.showToastInCenter("验证码为6位数字");
		} else if (TextUtils.isEmpty(password)) {
			ToastModel.showToastInCenter("请输入密码");
		} else if (!StringModel.isPassword(password)) {
			ToastModel.showToastInCenter("密码为6-12位数字和字母组合");
		} else {
			setProgressDialogShow(className);
			JSONObject obj = new JSONObject();
			try {
				// The first four fields are the signing fields shared with other JSON requests,
				// taken from the inherited versionCode, currentTime and signRequest; the rest
				// carry the form values.
				obj.put("appKey", RequestConfig.APP_KEY);
				obj.put("version", versionCode);
				obj.put("timeStamp", currentTime);
				obj.put("sign", signRequest(this));
				obj.put("NickName", nickName);
				obj.put("Phone", phone);
				obj.put("Code", smsCode);
				obj.put("PassWord", password);
				// The activity is passed as both listener and error listener, so the reply arrives
				// in onResponse below.
				JsonStrPostRequest request = new JsonStrPostRequest(this, Urls.API_REGISTER_V3_1,
						obj, this, this);
				MyApplication.mApp.addToRequestQueue(request, TAG);
				// Submit stays disabled until onResponse or onStop turns it back on.
				controlSubmitButton(bt_register, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		MyLog.e(MyLog.TAG, " 注册的返回数据-->" + response.toString());
		controlSubmitButton(bt_register, true);
		try {
			// A missing isBizSuccess or bizErrorMsg throws, and the catch only logs it, so the
			// user sees no toast.
			if (response.getBoolean("isBizSuccess")) {
				ToastModel.showToastInCenter("注册成功，请登录");
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivity(intentLogin);
				finish();
			} else {
				ToastModel.showToastInCenter(response.getString("bizErrorMsg"));
			}
		} catch (Exception e) {
			MyLog.e(MyLog.TAG, e.getMessage());
		}
	}

	@Override
	protected void onStop() {
		// Volley does not deliver cancelled requests, so the dialog and the submit button are
		// reset here instead of in onResponse.
		MyApplication.mApp.cancelPendingRequests(TAG);
		if (mMyProgressDialog != null) {
			mMyProgressDialog.dismiss();
		}
		controlSubmitButton(bt_register, true);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so onTick and onFinish no longer touch bt_getCode once the activity
		// is gone.
		if (timerCountDown != null) {
			timerCountDown.cancel();
		}
		super.onDestroy();
	}
}
