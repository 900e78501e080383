/*
 * Password-change screen that checks the form locally and then chains two requests. The first is a
 * signed form POST that carries the stored user id and phone with the old password. Its anonymous
 * listener starts the second step only on status 200; otherwise it closes the progress dialog and
 * shows the error. The second is a signed JSON POST with the new password, and its reply comes to
 * onResponse. On success, onResponse clears the stored login through DataSaveModel.outLogin and
 * opens the login screen. Both requests are tagged TAG and cancelled in onStop.
 */
package com.lornetor.oto.tob.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.user.LoginActivity;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码：先校验原密码，再设置新密码，完成后重新登录
 */
public class FixPasswordActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = "FixPasswordActivity";
	private final String className = "com.lornetor.oto.tob.usercenter.FixPasswordActivity";
	private EditText et_old_password, et_new_password, et_new_password_again;
	private Button btn_submit_update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fix_password_layout);
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("修改密码");
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		et_old_password = (EditText) findViewById(R.id.et_old_password);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		et_new_password_again = (EditText) findViewById(R.id.et_new_password_again);
		btn_submit_update = (Button) findViewById(R.id.btn_submit_update);
		btn_submit_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_ibtn) {
			finish();
		} else if (v == btn_submit_update) {
			// Only the new password is checked against the format rule; the old one only needs to
			// be non-empty, and the confirmation must equal the new one after trimming.
			String oldPwd = et_old_password.getText().toString().trim();
			String newPwd = et_new_password.getText().toString().trim();
			if (TextUtils.isEmpty(oldPwd)) {
				ToastModel.showToastInCenter("请输入原密码");
			} else if (TextUtils.isEmpty(newPwd)) {
				ToastModel.showToastInCenter("请输入新密码");
			} else if (!StringModel.isPassword(newPwd)) {
				ToastModel.showToastInCenter("密码为6-12位数字和字母组合");
			} else if (!newPwd.equals(et_new_password_again.getText().toString().trim())) {
				ToastModel.showToastInCenter("两次输入的新密码不一致");
			} else {
				checkOldPassword(oldPwd);
			}
		}
	}

	/**
	 * 校验原密码（与修改手机号时相同的接口）
	 */
	private void checkOldPassword(String oldPwd) {
		// If the inherited check fails, nothing is shown or sent.
		if (!setRequestParams(className)) {
			return;
		}
		setProgressDialogShow(className);
		Map<String, String> maps = new HashMap<String, String>();
		// One timestamp is shared by the timestamp field and the MD5 signature, so they agree.
		String ts = System.currentTimeMillis() + "";
		maps.put("key", "YOUR_APP_KEY");
		maps.put("timestamp", ts);
		try {
			maps.put("resign", StringModel.MD5("YOUR_APP_KEY" + ts + "YOUR_APP_SECRET"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		maps.put("user_id", DataSaveModel.getUserId(this));
		maps.put("password", oldPwd);
		maps.put("phone", DataSaveModel.getUserPhone(this));
		JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.NEXT_UPDATE_USER_NUMBER, maps,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MyLog.e(MyLog.TAG, "校验原密码-->" + response.toString());
						try {
							if (response.getInt("status") == 200) {
								// The progress dialog stays open here because the second request
								// follows at once.
								setNewPassword();
							} else {
								mMyProgressDialog.dismiss();
								ToastModel.showToastInCenter(response.getString("errormsg"));
							}
						} catch (Exception e) {
							mMyProgressDialog.dismiss();
							ToastModel.showToastInCenter("服务器异常，请稍后再试!");
						}
					}
				}, this);
		MyApplication.mApp.addToRequestQueue(request, TAG);
	}

	/**
	 * 设置新密码（与找回密码时相同的接口）
	 */
	private void setNewPassword() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("appKey", RequestConfig.APP_KEY);
			obj.put("version", versionCode);
			obj.put("timeStamp", currentTime);
			obj.put("sign", signRequest(this));
			obj.put("NickName", DataSaveModel.getNickName(this));
			obj.put("Phone", DataSaveModel.getUserPhone(this));
			// Read again from the field, so the text sent is what it holds when the first reply
			// arrives, not at the click.
			obj.put("PassWord", et_new_password.getText().toString().trim());
			JsonStrPostRequest request = new JsonStrPostRequest(this, Urls.API_RETRIEVEPWD_V3_1, obj, this, this);
			MyApplication.mApp.addToRequestQueue(request, TAG);
			controlSubmitButton(btn_submit_update, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		MyLog.e(MyLog.TAG, "修改密码的返回数据-->" + response.toString());
		controlSubmitButton(btn_submit_update, true);
		try {
			if (response.getBoolean("isBizSuccess")) {
				ToastModel.showToastInCenter("新密码设置完毕，请重新登录");
				// Stored login data is cleared before the login screen starts; CLEAR_TOP finishes
				// any activities above an existing LoginActivity in the task.
				DataSaveModel.outLogin(this);
				Intent intentLogin = new Intent(this, LoginActivity.class);
				intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
		// Cancels whichever of the two steps is still pending; a cancelled first step never
		// reaches setNewPassword.
		MyApplication.mApp.cancelPendingRequests(TAG);
		super.onStop();
	}
}
