/*
 * Shows a welcome screen for two seconds and then sends the user to the guide, login or home
 * screen. onCreate first queues a refresh of the saved user's auth info, then starts
 * WelComeThread. That thread sleeps SHOW_TIME and posts message 1 to the handler, which calls
 * firstStart on the main thread. The refresh response saves authorinfoName, userType, UserInfo and
 * role through DataSaveModel. Navigation does not wait for that response.
 */
package com.lornetor.oto.tob;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.UserInfo;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.home.NewHomeActivity;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.user.LoginActivity;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WelComeActivity extends Activity {
	public static final String PREFS_NAME = "prefs";
	public static final String FIRST_START = "first";
	/**
	 * 默认展示 两秒
	 */
	private final long SHOW_TIME = 2000;
	private Intent intent;
	private boolean first;

	/**
	 * Built in a field initializer while the activity is constructed, so it runs on the main
	 * thread's looper; only message 1, posted by WelComeThread, leads to firstStart.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				firstStart();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);

		// Queued before the timer thread starts; the screen switch after two seconds happens
		// whether or not this request has returned.
		getAuthInfoById();
		WelComeThread wel = new WelComeThread();
		wel.start();
	}

	// 首次登陆
	private void firstStart() {
		intent = new Intent();
		// The first-launch flag is checked before the user id, so a first launch goes to the guide
		// even when a user id is saved; each branch calls finish so Back does not return here.
		first = SharedPreferencesUtil.readIsAppFirst(this);
		if (first) {
			// 第一次启动app
			intent.setClass(this, GuideActivity.class);
			startActivity(intent);
			// Cleared only after the guide is started, so any later launch takes the login or home
			// branch.
			SharedPreferencesUtil.writerIsAppFirst(this, false);
			finish();
		} else if (StringModel.isEmpty(DataSaveModel.getUserId(this))) {
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			intent.setClass(this, NewHomeActivity.class);
			startActivity(intent);
			finish();
		}
	}

	public void getAuthInfoById() {
		// Does nothing when no user id is saved; when offline it only shows a toast and sends no
		// request.
		if (!StringModel.isEmpty(DataSaveModel.getUserId(this))) {
			if (!ActivityModel.isNetAvailable()) {
				ToastModel.showToastInCenter("网络未连接");
			} else {

				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", DataSaveModel.getUserId(this));

				JsonObjectPostRequest request = new JsonObjectPostRequest(
						Urls.GET_INFO_BY_ID, params,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									MyLog.e(MyLog.TAG, "用户信息的获取--》"
											+ Urls.GET_INFO_BY_ID + "返回信息："
											+ response.toString());
									// Each field reparses the transformed response; if
									// authorinfoName is missing, the JSONException skips the
									// userType and UserInfo saves below as well.
									DataSaveModel.saveAuthorinfoName(
											WelComeActivity.this,
											new JSONObject(TransformControl
													.getListjson(response
															.toString()))
													.getString("authorinfoName"));
									DataSaveModel.saveUserType(
											WelComeActivity.this,
											new JSONObject(TransformControl
													.getListjson(response
															.toString()))
													.getString("userType"));
									UserInfo info = TransformControl
											.getUserInfo(response);
									// The user info and role are stored only when getUserInfo
									// returns a non-null value.
									if (info != null) {
										DataSaveModel.SaveUserInfo(
												WelComeActivity.this, info);
										DataSaveModel.saveRole(
												WelComeActivity.this,
												info.getAuthorinfo());
									}
								} catch (Exception e) {
									MyLog.e(MyLog.TAG,
											"userinfouserType"
													+ e.getMessage());
									e.printStackTrace();

								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {

							}
						});

				MyApplication.mApp.addToRequestQueue(request, "");
			}
		}
	}

	// volley
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.mApp.cancelPendingRequests("VolleyPatterns");
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(getApplicationContext());
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(getApplicationContext());
		super.onPause();
	}

	class WelComeThread extends Thread {

		@Override
		public void run() {

			try {
				// If the sleep is interrupted, sendEmptyMessage is skipped, so no message 1 is
				// posted and firstStart is not called from here.
				Thread.sleep(SHOW_TIME);
				// 2s后发送消息
				handler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.run();
		}
	}

}
