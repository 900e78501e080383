/*
 * Walks the user through changing the bound phone number in two panels. First the current password
 * is checked on the server. Then a new number receives an SMS code, and submitting that code
 * completes the change. isgetcode records which of the three requests was sent last and is read by
 * both setRequestParams and onResponse, so each click sets it before sending. On success the new
 * number is saved locally and returned to the caller with RESULT_OK, and a 120-second countdown
 * keeps the code button disabled between sends.
 */
package com.lornetor.oto.tob.usercenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.UserInfo;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改手机号码 activity
 */
public class UpdatePNumberActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = "UpdatePNumberActivity";
	private final String className = "com.lornetor.oto.tob.usercenter.UpdatePNumberActivity";
	private LinearLayout ll_first_update, ll_yzpassword_update;
	private TextView tv_number_before;
	private EditText et_sms_code;
	private Button btn_next_update, btn_getCode, btn_submit_update;
	private EditText tv_phone_number2, et_password_update;
	SharedPreferences sp;
	// 请求类型：0 校验密码，1 获取验证码，2 提交修改
	private int isgetcode = 0;
	private TimerCountDown timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_phonenumber_activity);
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("校验密码");
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		tv_number_before = (TextView) findViewById(R.id.tv_number_before);
		tv_phone_number2 = (EditText) findViewById(R.id.tv_phone_number2);
		et_sms_code = (EditText) findViewById(R.id.et_sms_code);
		btn_next_update = (Button) findViewById(R.id.btn_next_update);
		btn_getCode = (Button) findViewById(R.id.btn_getCode);
		btn_getCode.setOnClickListener(this);
		btn_next_update.setOnClickListener(this);
		/**
		 * 校验密码
		 */
		ll_first_update = (LinearLayout) findViewById(R.id.ll_first_update);
		ll_yzpassword_update = (LinearLayout) findViewById(R.id.ll_yzpassword_update);
		// Starts on the password panel; the SMS panel appears only after the password check
		// succeeds.
		ll_first_update.setVisibility(View.VISIBLE);
		ll_yzpassword_update.setVisibility(View.GONE);
		et_password_update = (EditText) findViewById(R.id.et_password_update);
		btn_submit_update = (Button) findViewById(R.id.btn_submit_update);
		btn_submit_update.setOnClickListener(this);
		sp = getSharedPreferences("sp", MODE_PRIVATE);
		tv_number_before.setText(DataSaveModel.getUserPhone(this) + "");
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by view reference, but the back button is matched by id.
		if (v == btn_getCode) {
			if (TextUtils.isEmpty(tv_phone_number2.getText().toString().trim())) {
				ToastModel.showToastInCenter("新手机号码");
			} else if (!StringModel.isPhoneNum(tv_phone_number2.getText()
					.toString().trim())) {
				ToastModel.showToastInCenter("手机号码格式不正确");
			} else {
				// 获取短信验证码
				isgetcode = 1;
				setRequestParams(className);
			}
		} else if (v == btn_next_update) {// 点击下一步
			if (TextUtils.isEmpty(et_password_update.getText().toString()
					.trim())) {
				ToastModel.showToastInCenter("请输入密码");
			} else {
				// 验证登录密码正确性
				isgetcode = 0;
				setRequestParams(className);
			}
		} else if (v == btn_submit_update) { // 验证短信验证码
			// isgetcode becomes 2 even when the code is empty and nothing is sent.
			isgetcode = 2;
			if (TextUtils
					.isEmpty(et_sms_code.getText().toString().trim())) {
				ToastModel.showToastInCenter("请输入验证码");
			} else
				setRequestParams(className);
		} else if (v.getId() == R.id.top_ibtn) {
			// Back from the SMS panel returns to the password panel instead of closing the screen.
			if (ll_yzpassword_update.getVisibility() == View.VISIBLE) {
				ll_first_update.setVisibility(View.VISIBLE);
				ll_yzpassword_update.setVisibility(View.GONE);
			} else
				finish();
		}

	}

	@Override
	public boolean setRequestParams(String className) {
		if (super.setRequestParams(className)) {
			/** 存储请求的参数对象 */
			Map<String, String> maps = new HashMap<String, String>();
			// Each request carries the key, a millisecond timestamp, and an MD5 of the key,
			// timestamp and secret joined together. If hashing throws, resign is left out and the
			// request is still sent.
			String ts = System.currentTimeMillis() + "";
			maps.put("key", "YOUR_APP_KEY");
			maps.put("timestamp", ts);
			try {
				maps.put("resign", StringModel.MD5("YOUR_APP_KEY" + ts
						+ "YOUR_APP_SECRET"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			String request_url = "";
			if (isgetcode == 0) {
				maps.put("user_id", DataSaveModel.getUserId(this));
				maps.put("password", et_password_update.getText().toString()
						.trim());
				maps.put("phone", DataSaveModel.getUserPhone(this));
				request_url = Urls.NEXT_UPDATE_USER_NUMBER;
			} else if (isgetcode == 1) {
				// 获取短信验证码
				maps.put("phone", tv_phone_number2.getText().toString().trim());
				request_url = Urls.GETSMSCODE_UPDATE_USER_NUMBER;
			} else if (isgetcode == 2) {
				// 提交修改
				maps.put("user_id", DataSaveModel.getUserId(this));
				maps.put("captcha", et_sms_code.getText().toString().trim());
				maps.put("phone", tv_phone_number2.getText().toString().trim());
				request_url = Urls.SUBMIT_UPDATE_USER_NUMBER;
			}

			JsonObjectPostRequest testPostRequest = new JsonObjectPostRequest(
					request_url, maps, this,// 加入队列
					this);
			MyApplication.mApp.addToRequestQueue(testPostRequest, TAG);
		}
		return false;
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		MyLog.e("msg", response.toString());
		try {
			// Only status 200 counts as success. Other statuses show the server's errormsg, and a
			// missing field falls into the catch with the generic message.
			if (response.getInt("status") == 200) {
				if (isgetcode == 0) {
					ll_first_update.setVisibility(View.GONE);
					ll_yzpassword_update.setVisibility(View.VISIBLE);
				} else if (isgetcode == 1) {
					ToastModel.showToastInCenter("验证码已发送");
					btn_getCode.setEnabled(false);
					btn_getCode.setBackgroundColor(Color.GRAY);
					// Runs 120000 ms in total and ticks every 1000 ms, so the label counts down
					// about 120 seconds before onFinish enables the button again.
					timer = new TimerCountDown(1000 * 120, 1000);
					timer.start();
				} else if (isgetcode == 2) {
					ToastModel.showToastInCenter("更换成功");
					DataSaveModel.saveUserPhone(this, tv_phone_number2
							.getText().toString().trim());
					// The new number goes back to the caller as user_number_new with RESULT_OK.
					Intent intent = new Intent(this, com.lornetor.oto.tob.usercenter.UserInfo.class);
					intent.putExtra("user_number_new", tv_phone_number2
							.getText().toString().trim());
					this.setResult(RESULT_OK, intent);
					this.finish();
				}
			} else {
				ToastModel.showToastInCenter(response.getString("errormsg"));
			}

		} catch (Exception e) {
			ToastModel.showToastInCenter("服务器异常，请稍后再试!");
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from touching the views of a destroyed screen.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	private class TimerCountDown extends CountDownTimer {

		private TimerCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_getCode.setEnabled(false);
			btn_getCode.setBackgroundColor(Color.GRAY);
			// Integer division shows whole seconds; for example, 59500 ms shows 59.
			btn_getCode.setText("重获验证码(" + millisUntilFinished / 1000 + ")");
		}

		@Override
		public void onFinish() {
			// Once the countdown ends, the button can request a new code again.
			btn_getCode.setEnabled(true);
			btn_getCode.setBackgroundColor(Color.parseColor("#DC6263"));
			btn_getCode.setText("重获验证码");
		}
	}
}
