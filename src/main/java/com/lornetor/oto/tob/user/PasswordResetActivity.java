/*
 * Sets the new password in the last step of SMS-based recovery. It reads the nickname and phone
 * that PasswordRecoverActivity put into the intent, shows the nickname, and lets the user toggle
 * password visibility. On submit it validates the password, posts it along with those two extras,
 * and on success tells the user to log in again and opens LoginActivity.
 */
package com.lornetor.oto.tob.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ====================================================================== 
* @ClassName: PasswordResetActivity 
* @Description: 用于找回密码（采用短信验证码方式）的设置新密码的界面  
 */
public class PasswordResetActivity extends BaseActivity implements View.OnClickListener {
	private final String className = "com.lornetor.oto.tob.user.PasswordResetActivity";
	private final String TAG = "PasswordResetActivity";

	private EditText et_password;
	private Button bt_submit;
	private ImageButton ib_back;
	private CheckBox cb_showPswd;
	private TextView tv_usernick;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_reset_layout);
		findView();
	}

	/**
	 * 功能描述：初始化组件
	 */
	private void findView() {
		titleLayout.setVisibility(View.GONE);
		et_password = (EditText) findViewById(R.id.et_password);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		cb_showPswd = (CheckBox) findViewById(R.id.cb_showPswd);
		tv_usernick = (TextView) findViewById(R.id.tv_usernick);

		bt_submit.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		cb_showPswd.setOnClickListener(this);
		
		// Caps the field at 12 characters; isPassword still checks the full format on submit.
		et_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
		
		// If the nickName extra is absent, string concatenation shows the text null after the
		// label.
		tv_usernick.setText("用户名："+getIntent().getStringExtra("nickName"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		// The checkbox state is read after the click, so checked means the password should become
		// visible.
		case R.id.cb_showPswd:
			// 判断是明文还是密文
			if (cb_showPswd.isChecked()) {
				// 设置为明文
				et_password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				// 将光标放到密码输入框的后面
				et_password.setSelection(et_password.getText().toString().length());
			} else {
				// 设置为密文
				et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				// 将光标放到密码输入框的后面
				et_password.setSelection(et_password.getText().toString().length());
			}
			break;
		case R.id.bt_submit:
			// Validation and sending both happen inside requestResetPwd.
			requestResetPwd();
			break;
		default:
			break;
		}
	}

	/**
	 * 功能描述：设置新密码
	 */
	private void requestResetPwd() {
		// Checks emptiness first, then format; only the first failure is shown as a toast.
		if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
			ToastModel.showToastInCenter("请输入新密码");
		} else if(!StringModel.isPassword(et_password.getText().toString().trim())){
			ToastModel.showToastInCenter("密码为6-12位数字和字母组合");
		} else{
			setProgressDialogShow(className);
			JSONObject obj = new JSONObject();
			try {
				obj.put("appKey", RequestConfig.APP_KEY);
				obj.put("version", versionCode);
				obj.put("timeStamp", currentTime);
				obj.put("sign", signRequest(this));
				// Both values come from the intent extras and not from any field on this screen,
				// so they must have been set by the screen that launched it.
				obj.put("NickName", getIntent().getStringExtra("nickName"));
				obj.put("Phone", getIntent().getStringExtra("phone"));
				obj.put("PassWord", et_password.getText().toString().trim());
				JsonStrPostRequest request = new JsonStrPostRequest(this, Urls.API_RETRIEVEPWD_V3_1,
						obj, this, this);
				MyApplication.mApp.addToRequestQueue(request, TAG);
				// The button is disabled only once the request is queued; it is re-enabled in
				// onResponse or onStop.
				controlSubmitButton(bt_submit, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		MyLog.e(MyLog.TAG, " 找回密码的返回数据-->" + response.toString());
		// The progress dialog is dismissed and the button re-enabled before parsing, so a failed
		// reset can be retried.
		mMyProgressDialog.dismiss();
		controlSubmitButton(bt_submit, true);
		try {
			if (response.getBoolean("isBizSuccess")) {
				ToastModel.showToastInCenter("新密码设置完毕，请重新登录");
				// Starts LoginActivity without finishing this activity.
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivity(intentLogin);
			} else{
				ToastModel.showToastInCenter(response.getString("bizErrorMsg"));
			}
		} catch (Exception e) {
			MyLog.e(MyLog.TAG, e.getMessage());
		}
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();// 返回
			return true;
		}
		// Keys other than back are reported as not handled and are not passed to the superclass.
		return false;
	}
	
	@Override
	protected void onStop() {
		// Cancels requests tagged with this screen and restores the submit button, so leaving
		// mid-request does not leave it disabled.
		MyApplication.mApp.cancelPendingRequests(TAG);
		if (mMyProgressDialog != null) {
			mMyProgressDialog.dismiss();
		}
		controlSubmitButton(bt_submit, true);
		super.onStop();
	}
}
