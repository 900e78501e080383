/*
 * Runs the first step of password recovery by SMS code: the user enters a phone number, requests a
 * code, then submits phone and code for checking. getSmsCode posts a signed request and, once it
 * gets a reply, starts a 120-second countdown on the code button. next validates the fields and
 * hands off to requestForgetPwd, whose reply comes back through onResponse. If the server returns
 * several accounts, a RoleDialog lists them, and picking one calls selectRoleValue, which
 * resubmits with that nickname. When the server skips that choice, onResponse opens
 * PasswordResetActivity with the phone and the chosen nickname.
 */
package com.lornetor.oto.tob.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.volley.Response;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.RoleModel;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.view.dialog.RoleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ====================================================================== 
* @ClassName: PasswordRecoverActivity 
* @Description: 用于找回密码的界面（采用短信验证码的方式）  
 */
public class PasswordRecoverActivity extends BaseActivity implements View.OnClickListener,
		RoleDialog.OnClickRole {
	private EditText et_phone;
	private EditText et_smsCode;
	private Button bt_getCode;
	private Button bt_next;
	private ImageButton ib_back;
	
	private RoleDialog roleDialog;
	/**
	 * Kept as a field so that a new countdown can cancel a running one and onDestroy can stop it.
	 */
	private TimerCountDown timer;
	
	private final String className = "com.lornetor.oto.tob.user.PasswordRecoverActivity";
	private final String TAG = "PasswordRecoverActivity";
	/**
	 * Set only in selectRoleValue and passed on to the reset screen; it stays null if no role was
	 * picked.
	 */
	private String nickNameStr = null;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_recover_layout);
		findView();
	}

	/**
	 * 功能描述：初始化组件
	 */
	private void findView() {
		titleLayout.setVisibility(View.GONE);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_smsCode = (EditText) findViewById(R.id.et_smsCode);
		bt_getCode = (Button) findViewById(R.id.bt_getCode);
		bt_next = (Button) findViewById(R.id.bt_next);
		ib_back = (ImageButton) findViewById(R.id.ib_back);

		bt_next.setOnClickListener(this);
		bt_getCode.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		
		// Caps input at 11 characters for the phone and 6 for the code; the format checks in
		// getSmsCode and next still run on submit.
		et_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		et_smsCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.bt_getCode:
			getSmsCode();
			break;
		case R.id.bt_next:
			// The first submit sends no nickname; one is added only after a role is picked in the
			// dialog.
			next(null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		MyLog.e(MyLog.TAG, " 找回密码的返回数据-->" + response.toString());
		// The progress dialog is dismissed and the button re-enabled before parsing, so a business
		// error or a parse failure still leaves the screen usable.
		mMyProgressDialog.dismiss();
		controlSubmitButton(true);
		try {
			if (response.getBoolean("isBizSuccess")) {
				JSONObject obj = new JSONObject(response.getString("data"));
				// isSkip false means the server wants an account chosen, so each element of
				// listuserResultSimp becomes a RoleModel for the dialog.
				if(!obj.getBoolean("isSkip")){
					JSONArray nickArr = new JSONArray(obj.getString("listuserResultSimp"));
					List<RoleModel> roles = new ArrayList<RoleModel>();
					for(int i=0;i<nickArr.length();i++){
						RoleModel role = new RoleModel();
						JSONObject nickObj = nickArr.getJSONObject(i);
						// A missing nickName or userId leaves that field unset, but the role is
						// still added, so the dialog gets one entry per array element.
						if(!nickObj.isNull("nickName")){
							role.setRoleValue(nickObj.getString("nickName"));
						}
						
						if(!nickObj.isNull("userId")){
							role.setRoleId(nickObj.getInt("userId"));
						}
						roles.add(role);
					}
					roleDialog = new RoleDialog(this, roles, this,1);
					roleDialog.getRoleDialog().show();			
				} else{
					Intent intent = new Intent(this, PasswordResetActivity.class);
					intent.putExtra("phone", et_phone.getText().toString().trim());
					intent.putExtra("nickName", nickNameStr);
					startActivity(intent);
				}	
			} else{
				ToastModel.showToastInCenter(response.getString("bizErrorMsg"));
			}
		} catch (Exception e) {
			MyLog.e(MyLog.TAG, e.getMessage());
		}
	}
	
	/**
	 * Drives the countdown label on the code button and re-enables the button when time runs out.
	 */
	private class TimerCountDown extends CountDownTimer{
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
			// Whole seconds are shown by integer division; for example, 119500 ms left gives 119.
			bt_getCode.setText("重获验证码(" + millisUntilFinished / 1000 + ")");
		}	
	}

	/**
	 * 功能描述：获取验证码
	 */
	private void getSmsCode() {
		if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
			ToastModel.showToastInCenter("请输入手机号");
		} else if(!StringModel.isPhoneNum(et_phone.getText().toString().trim())){
			ToastModel.showToastInCenter("手机号码格式不正确");
		} else{
			Map<String, String> params = new HashMap<String, String>();
			String time = System.currentTimeMillis()+"";
			params.put("phone", et_phone.getText().toString().trim());
			params.put("key", "YOUR_SMS_KEY");
			params.put("timestamp", time);
			try {
				// The signature is an MD5 of the key, the same timestamp sent in the params, and a
				// fixed suffix, so time must be computed once and reused. If hashing throws, the
				// request is still sent without resign.
				params.put("resign", StringModel.MD5("YOUR_SMS_KEY" + time + "commonuser"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.SEND_CODE_FORGET, params, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// Runs only when a response arrives; errors go to this activity as the error
					// listener. The button stays disabled until the timer's onFinish, and any
					// earlier countdown is cancelled first.
					ToastModel.showToastInCenter("验证码已发送");
					bt_getCode.setEnabled(false);
					if (timer != null) {
						timer.cancel();
					}
					timer = new TimerCountDown(120000, 1000);
					timer.start();
				}
			}, this);
			
			MyApplication.mApp.addToRequestQueue(request, TAG);
		}
	}
	
	/**
	 * Checks run in order: empty phone, empty code, phone format, code pattern. Only the first
	 * failure is reported, and the request is made only when all pass.
	 */
	private void next(String nickName){
		if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
			ToastModel.showToastInCenter("请输入手机号");
		} else if (TextUtils.isEmpty(et_smsCode.getText().toString().trim())) {
			ToastModel.showToastInCenter("请输入验证码");
		} else if(!StringModel.isPhoneNum(et_phone.getText().toString().trim())){
			ToastModel.showToastInCenter("手机号码格式不正确");
		} else if(!StringModel.isrequestPattern(et_smsCode.getText().toString().trim())){
			ToastModel.showToastInCenter("验证码为6位数字");
		} else{
			requestForgetPwd(et_phone.getText().toString().trim(), et_smsCode.getText().toString().trim(), nickName);
		}
	}

	private void requestForgetPwd(String phoneNo, String smsCode, String nickName) {
		// The progress dialog stays up until onResponse or onStop dismisses it.
		setProgressDialogShow(className);
		JSONObject obj = new JSONObject();
		try {
			obj.put("appKey", RequestConfig.APP_KEY);
			obj.put("version", versionCode);
			obj.put("timeStamp", currentTime);
			obj.put("sign", signRequest(this));
			// NickName is sent only on the resubmit that follows a role choice.
			if(nickName!=null){
				obj.put("NickName", nickName);
			}
			obj.put("Phone", phoneNo);
			obj.put("Code", smsCode);
			JsonStrPostRequest request = new JsonStrPostRequest(this, Urls.API_CHECKFORGETPWD_V3_1,
					obj, this, this);
			MyApplication.mApp.addToRequestQueue(request, TAG);
			// The submit button is disabled only after the request is queued, so a JSONException
			// leaves it enabled.
			controlSubmitButton(false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void selectRoleValue(String str) {
		// Stores the chosen nickname for the hand-off to the reset screen, then reruns validation
		// and the check request with it.
		nickNameStr = str;
		next(str);
	}
	
	/**
	 * While a request is in flight the button is half transparent and not clickable; passing true
	 * restores both.
	 */
	private void controlSubmitButton(boolean clickable) {
		if (clickable) {
			bt_next.setAlpha(1.0f);
		} else {
			bt_next.setAlpha(0.5f);
		}
		bt_next.setClickable(clickable);
	}

	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();// 返回
			return true;
		}
		// Keys other than back are reported as not handled, without passing them to the
		// superclass.
		return false;
	}
	
	@Override
	protected void onStop() {
		// Cancels requests tagged with this screen and restores the button, so a reply that never
		// arrives cannot leave it disabled.
		MyApplication.mApp.cancelPendingRequests(TAG);
		if (mMyProgressDialog != null) {
			mMyProgressDialog.dismiss();
		}
		controlSubmitButton(true);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so it no longer updates the button after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
