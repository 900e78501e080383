/*
 * Screen that loads how many allies the user has at three levels, lets the user open a detail list
 * for each level, and links to the invite screen. initView wires the title, the invite icon, an
 * empty-state layout and a pull-to-refresh view, then sends the first request; onRefresh sends the
 * same request again. setRequestParams posts a JSON body with app key, version, timestamp,
 * signature and UserId, tagged with className. Both onResponse and onErrorResponse stop the
 * refresh indicator. A level-1 count of zero or any network error switches to the empty state and
 * turns pulling off.
 */
package com.lornetor.oto.tob.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.refreshview.XRefreshView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的盟友Activity
 */
public class MyAllyActivity extends BaseActivity implements View.OnClickListener,
		XRefreshView.XRefreshViewListener {

	/**
	 * Used both as the key for the base-class check and as the request queue tag.
	 */
	private final String className = "com.lornetor.oto.tob.usercenter.MyAllyActivity";

	private TextView tv_first_ally_count;
	private TextView tv_second_ally_count;
	private TextView tv_three_ally_count;
	private LinearLayout ll_ally_container;
	private View noneLayout;
	private XRefreshView outView;

	public static void startAction(Context context) {
		Intent intent = new Intent(context, MyAllyActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ally_layout);
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("我的盟友");
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		backIcon.setOnClickListener(this);
		clickIcon.setBackgroundResource(R.drawable.btn_yaoqing);
		// This icon and the empty layout's button both lead to InviteJoinActivity through onClick.
		clickIcon.setOnClickListener(this);

		// 初始无数据的View
		noneLayout = findViewById(R.id.ally_include_layout);
		Button noneInviteBtn = (Button) findViewById(R.id.my_channel_add_btn);
		TextView noneLogoText = (TextView) findViewById(R.id.none_logo_text);
		TextView noneDesText = (TextView) findViewById(R.id.none_des_text);
		noneInviteBtn.setText("立即邀请");
		noneLogoText.setText("");
		noneDesText.setText(getResources().getString(R.string.invite_join_des_str));

		ll_ally_container = (LinearLayout) findViewById(R.id.ll_ally_container);
		tv_first_ally_count = (TextView) findViewById(R.id.tv_first_ally_count);
		tv_second_ally_count = (TextView) findViewById(R.id.tv_second_ally_count);
		tv_three_ally_count = (TextView) findViewById(R.id.tv_three_ally_count);

		// 初始化OutView 跟View设置属性
		outView = (XRefreshView) findViewById(R.id.refreshView);
		outView.setPullRefreshEnable(true);
		// Only pull-down refresh is on; load-more stays off, so onLoadMore has nothing to do.
		outView.setPullLoadEnable(false);
		outView.setXRefreshViewListener(this);
		// The first load starts only after outView is assigned, because both response callbacks
		// call outView.stopRefresh.
		setRequestParams(className);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			break;
		case R.id.top_goodscenter_ibtn:  // 邀请
			InviteJoinActivity.startAction(this);
			break;
		case R.id.my_channel_add_btn:  // 立即邀请
			InviteJoinActivity.startAction(this);
			break;
		// Each row passes its level, 1 to 3, as an int to MyAllyDetailsActivity.
		case R.id.rl_first_ally:  // 一级盟友
			MyAllyDetailsActivity.startAction(this, 1);
			break;
		case R.id.rl_second_ally: // 二级盟友
			MyAllyDetailsActivity.startAction(this, 2);
			break;
		case R.id.rl_three_ally: // 三级盟友
			MyAllyDetailsActivity.startAction(this, 3);
			break;
		}
	}

	/**
	 * 获取盟友成员信息请求
	 */
	@Override
	public boolean setRequestParams(String className) {
		// If the base check fails, no request is queued and false is returned.
		if (!super.setRequestParams(className))
			return false;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("appKey", RequestConfig.APP_KEY);
			// versionCode and currentTime are inherited values, read as they stand when the body
			// is built. The signature comes from the inherited signRequest.
			jsonObject.put("version", versionCode);
			jsonObject.put("timeStamp", currentTime);
			jsonObject.put("sign", signRequest(MyAllyActivity.this));
			jsonObject.put("UserId", DataSaveModel.getUserId(MyAllyActivity.this));
			
			JsonStrPostRequest allyRequets = new JsonStrPostRequest(
					this, Urls.API_POST_GETMYALLIES, jsonObject,
					this, this);
			MyApplication.mApp.addToRequestQueue(allyRequets, className);		
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return true;
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		// The inherited progress dialog is dismissed on every response, before the body is
		// checked.
		mMyProgressDialog.dismiss();
		outView.stopRefresh();
		MyLog.d(MyLog.TAG, "获取我的盟友信息-->"+response);
		try {
			// Only a response with isBizSuccess true updates the counts. Any other response leaves
			// the screen as it was.
			if (response.getBoolean("isBizSuccess")) {
				if (response.has("data")) {
					// getString also turns a nested object into its JSON text, so parsing it again
					// works whether data arrives as text or as an object.
					JSONObject jsonObject = new JSONObject(response.getString("data"));
					// For example, a level-1 count of 0 shows the empty layout and hides the
					// invite icon even when the level-2 or level-3 counts are above zero. All
					// three counts are still written, so 3 becomes "3人".
					if (jsonObject.getInt("myAllyLev1Count") > 0) {
						ll_ally_container.setVisibility(View.VISIBLE);
						clickIcon.setVisibility(View.VISIBLE);
					} else {
						// Nothing after initView turns pull refresh back on, so the empty state
						// stays until the screen is opened again.
						outView.setPullRefreshEnable(false);
						noneLayout.setVisibility(View.VISIBLE);
						clickIcon.setVisibility(View.GONE);
					}
					tv_first_ally_count.setText(jsonObject
							.getInt("myAllyLev1Count") + "人");
					tv_second_ally_count.setText(jsonObject
							.getInt("myAllyLev2Count") + "人");
					tv_three_ally_count.setText(jsonObject
							.getInt("myAllyLev3Count") + "人");
						
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Any Volley error leads to the same empty invite state as a zero level-1 count, with pull
		// refresh turned off.
		super.onErrorResponse(error);
		outView.stopRefresh();
		outView.setPullRefreshEnable(false);
		noneLayout.setVisibility(View.VISIBLE);
		clickIcon.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		MyLog.d(MyLog.TAG, "下拉刷新");
		// Pulling down repeats the same request; the refresh indicator is stopped by any
		// response or error.
		setRequestParams(className);
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRelease(float direction) {

	}

}
