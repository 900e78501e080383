/*
 * Edits the user's nickname and saves it to the server. init fills the field from the stored
 * nickname and watches typing, so the clear button shows only for non-empty text and a digit typed
 * as the first character is wiped. Tapping save validates the trimmed text, then loadData posts it
 * as a signed form. dealwithResult stores the new name locally, sends a local broadcast and
 * returns the name to the caller as a result.
 */
package com.lornetor.oto.tob.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 */
public class FixNicknameActivity extends BaseActivity implements
        View.OnClickListener {

	private ImageButton clear_nickname;
	private EditText et_nickname;

	private String TAG = "修改昵称";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fix_nickname_layout);
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("修改昵称");
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		clickText.setVisibility(View.VISIBLE);
		clickText.setText("保  存");
		clickText.setOnClickListener(this);
		init();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void init() {
		clear_nickname = (ImageButton) findViewById(R.id.clear_nickname);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		// With no stored nickname, the field shows a hint instead of text.
		if (StringModel.isEmpty(DataSaveModel.getNickName(this))) {
			et_nickname.setHint("设置昵称");
		} else {
			et_nickname.setText(DataSaveModel.getNickName(this));
		}
		TextWatcher textWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
			        int count) {
				// Visibility changes only while the field has focus; text set while it is
				// unfocused leaves the button as it was.
				if (et_nickname.hasFocus()) {
					if (et_nickname.getText().length() == 0) {
						clear_nickname.setVisibility(View.GONE);
					} else {
						clear_nickname.setVisibility(View.VISIBLE);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
			        int after) {

			}

			public void afterTextChanged(Editable s) {
				String etValue = et_nickname.getText().toString().trim();
				// Checks only when the trimmed text is exactly one character, so a leading digit
				// is erased as soon as it is typed, while digits later in the name pass.
				// setText("") re-enters this watcher with empty text, which stops at this length
				// check.
				if(1 == etValue.length() ){
					if(StringModel.isNumberStart(etValue)){
						et_nickname.setText("");
						ToastModel.showToastInCenter("用户昵称第一位不能为数字，请重新输入.");
					}
				}
			}
		};
		et_nickname.addTextChangedListener(textWatcher);
		clear_nickname.setOnClickListener(this);
	}

	private void clear() {
		et_nickname.setText("");
	}

	private void dealwithResult(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Only status 200 counts as success. The name saved is the field's trimmed text at the
			// moment the response arrives.
			if (jsonObject.getInt("status") == 200) {
				ToastModel.showToastInCenter("修改成功");
				String nickname = et_nickname.getText().toString().trim();
				DataSaveModel.saveNickName(this, nickname);
				// 通知首页刷新昵称
				ActivityModel
				        .getLocalBroadcastManager(FixNicknameActivity.this);
				MyApplication.mApp.mLocalBroadcastManager.sendBroadcast(new Intent(
				        "change.home.top.image"));
				// The caller reads the new name from the nickname extra.
				Intent intent = new Intent(this, UserInfo.class);
				intent.putExtra("nickname", nickname);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				ToastModel.showToastInCenter("修改失败");
				// On failure the response is read for stdclass.list; if that is absent, the
				// JSONException is caught and only printed.
				System.out.println(jsonObject.getJSONObject("stdclass")
				        .getString("list") + "****");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadData(final String nickeName) {
		// The success listener and the error listener both dismiss this dialog.
		mMyProgressDialog.setTitle("加载中");
		mMyProgressDialog.show();
		StringRequest sr = new StringRequest(Request.Method.POST, Urls.FIX_USER_INFO,
		        new Response.Listener<String>() {

			        @Override
			        public void onResponse(String response) {
				        mMyProgressDialog.dismiss();
				        MyLog.e(TAG, "修改昵称请求返回值--- " + response);
				        dealwithResult(response);

			        }
		        }, new Response.ErrorListener() {

			        @Override
			        public void onErrorResponse(VolleyError error) {
				        mMyProgressDialog.dismiss();
				        ToastModel.showToastInBottom("提交失败，请稍后再试");

			        }
		        }) {
			// Volley calls this when it encodes the form body, so the timestamp is taken at that
			// point, not when loadData runs.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();
				map.put("user_id", DataSaveModel.getUserId(FixNicknameActivity.this));
				map.put("nickname", nickeName);
				map.put("sex", DataSaveModel.getSex(FixNicknameActivity.this));
				String key = "YOUR_API_KEY";
				long timestamp = System.currentTimeMillis();
				map.put("key", key);
				map.put("timestamp", timestamp + "");
				try {
					// resign is the MD5 of key, timestamp and a fixed suffix, concatenated in that
					// order. If hashing throws, the request goes out without resign.
					String resign = StringModel.MD5(key + timestamp
					        + "commonuser");
					map.put("resign", resign);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return map;
			}
		};

		MyApplication.mApp.addToRequestQueue(sr, "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_nickname:
			clear();
			break;
		case R.id.top_ibtn:
			finish();
			break;
		case R.id.tv_bianji: {
			// Compares the untrimmed text with the stored name; an unchanged name closes the
			// screen without sending a request.
			if (DataSaveModel.getNickName(this).equals(
			        et_nickname.getText().toString())) {
				finish();
			} else {
				String nickName = et_nickname.getText().toString().trim();
				if (StringModel.isEmpty(nickName)) {
					ToastModel.showToastInCenter("请输入您的昵称.");
					return;
				}
				
				// The empty check above guarantees the name has at least one character here.
				String str = nickName.substring(0, 1);

				if(StringModel.isNumberStart(str)){
					et_nickname.setText("");
					ToastModel.showToastInCenter("用户昵称第一位不能为数字，请重新输入.");
				}else{
					// Length is counted in chars of the trimmed text. For example, "ab" (2) and
					// any 16-character name pass, while "a" or a 17-character name is rejected.
					if (nickName.length() >= 2 && nickName.length() <= 16) {
						loadData(nickName);
					} else {
						ToastModel.showToastInCenter("昵称格式有误，应该为2-16个汉字、英文或数字字符的组合.");
					}
				}

			}

			break;
		}
		}
	}

}
