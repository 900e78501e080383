/*
 * Lists the user's allies at one level, fetched from the server, with a search box that narrows
 * the list by name. startAction passes the level, and initView reads it to set the title, hint and
 * invite button before sending the first request. onResponse appends each returned ally to mDatas,
 * then re-applies the current search text, which rebuilds the adapter over a filtered copy. An
 * empty result or a failed request shows a "no allies" footer instead. Pull-to-refresh waits two
 * seconds, clears mDatas and requests again.
 */
package com.lornetor.oto.tob.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.AllyDetailsModel;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.baseadapterhelper.CommonAdapter;
import com.lornetor.oto.tob.utils.baseadapterhelper.ViewHolder;
import com.lornetor.oto.tob.utils.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 查看我的盟友列表
 */
public class MyAllyDetailsActivity extends BaseActivity implements
		View.OnClickListener, XRefreshView.XRefreshViewListener {

	/**
	 * Used as the tag for queued requests and as the name passed to the base request check.
	 */
	private final String className = "com.lornetor.oto.tob.usercenter.MyAllyDetailsActivity";
	private ListView alliesListView;
	/**
	 * Static, so a new instance of this screen restores the refresh time shown by the last one;
	 * onRefresh writes it and initView reads it.
	 */
	public static long lastRefreshTime;
	private XRefreshView refreshView;
	private CommonAdapter<AllyDetailsModel> mAdapter;
	private List<AllyDetailsModel> mDatas;
	/**
	 * An empty server result sets this false and onRefresh sets it back to true; onLoadMore only
	 * requests more while it is true.
	 */
	private boolean isMore = true;
	private EditText ed_search_ally;
	/**
	 * Sent as "Level": 1 to 3 from the intent, 0 for any other value.
	 */
	private int level = 0;
	private int limit = 6;

	private int nextPin = 1;// 页码

	private TextView footView;

	/**
	 * The level extra chooses the title, hint and request level; any value other than 1, 2 or 3
	 * falls back to the general "my allies" view.
	 */
	public static void startAction(Context mContext, int level) {
		Intent intent = new Intent(mContext, MyAllyDetailsActivity.class);
		intent.putExtra("level", level);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ally_details_layout);
	}

	@Override
	protected void initView() {
		super.initView();
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		backIcon.setOnClickListener(this);
		clickIcon.setBackgroundResource(R.drawable.add_allies);
		clickIcon.setOnClickListener(this);
		// Footer shown only when the server returns no rows or the request fails; this one
		// instance is added and removed as needed.
		footView = new TextView(this);
		footView.setTextColor(Color.rgb(198,198,198));
		footView.setPadding(0, 10, 0, 10);
		footView.setGravity(Gravity.CENTER_HORIZONTAL);
		footView.setTextSize(16);
		footView.setText("暂无盟友");
		mDatas = new ArrayList<AllyDetailsModel>();
		alliesListView = (ListView) findViewById(R.id.alliesListView);
		View v = LayoutInflater.from(this).inflate(R.layout.ally_details_head,
				null);
		ed_search_ally = (EditText) v.findViewById(R.id.ed_search_ally);
		ed_search_ally.addTextChangedListener(new watcher());
		refreshView = (XRefreshView) findViewById(R.id.refreshView);
		refreshView.setPullRefreshEnable(true);
		// Load-more is off, so in practice only pull-to-refresh reaches this listener.
		refreshView.setPullLoadEnable(false);
		refreshView.restoreLastRefreshTime(lastRefreshTime);
		refreshView.setAutoRefresh(false);
		refreshView.setXRefreshViewListener(this);
		if (getIntent() != null) {
			if (getIntent().getIntExtra("level", 0) == 1) {
				titleText.setText("一级盟友");
				// Only the first level shows the invite button; levels 2 and 3 hide it, and the
				// default branch leaves it as it is.
				clickIcon.setVisibility(View.VISIBLE);
				ed_search_ally.setHint("搜索您的一级盟友");
				level = 1;
			} else if (getIntent().getIntExtra("level", 0) == 2) {
				titleText.setText("二级盟友");
				clickIcon.setVisibility(View.GONE);
				ed_search_ally.setHint("搜索您的二级盟友");
				level = 2;
			} else if (getIntent().getIntExtra("level", 0) == 3) {
				titleText.setText("三级盟友");
				clickIcon.setVisibility(View.GONE);
				ed_search_ally.setHint("搜索您的三级盟友");
				level = 3;
			} else {
				titleText.setText("我的盟友");
				level = 0;
			}
		}
		// The search box lives in this header row, above every ally row.
		alliesListView.addHeaderView(v);
		// The adapter wraps mDatas itself. After appending rows, onResponse rebuilds it through
		// the search filter.
		initAdapter(mDatas);
		// First request; the base method decides whether it actually goes out, and the result
		// arrives in onResponse.
		setRequestParams(className);
	}

	/**
	 * Builds a fresh adapter over whichever list it is given: mDatas at start, a filtered copy
	 * afterwards. Each call also gives focus back to the search box.
	 */
	private void initAdapter(List<AllyDetailsModel> mDatas) {
		mAdapter = new CommonAdapter<AllyDetailsModel>(this, mDatas,
				R.layout.ally_details_item) {
			@Override
			public void convert(ViewHolder helper, AllyDetailsModel item) {
				// Rows with no picture URL show the bundled default avatar.
				if (!TextUtils.isEmpty(item.getUserPic())) {
					helper.setImageByUrl(R.id.iv_show_figure, item.getUserPic());
				} else {
					helper.setImageResource(R.id.iv_show_figure,
							R.drawable.default_allies);
				}
				helper.setText(R.id.tv_ally_name, item.getUserName());
				helper.setText(R.id.tv_ally_orders,
						"订单数：" + item.getOrderCount());
				helper.setText(R.id.tv_ally_time,
						"注册时间:" + item.getRegisterTime());
				helper.setText(R.id.tv_ally_type, item.getProviderType());
			}
		};
		alliesListView.setAdapter(mAdapter);
		ed_search_ally.setFocusable(true);
		ed_search_ally.setFocusableInTouchMode(true);
		ed_search_ally.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			this.finish();
			break;
		case R.id.top_goodscenter_ibtn:
			InviteJoinActivity.startAction(this);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean setRequestParams(String className) {
		// The request is built and queued only when the base check passes, and the return value
		// reports whether that happened.
		if (super.setRequestParams(className)) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("appKey", RequestConfig.APP_KEY);
				obj.put("version", versionCode);
				obj.put("timeStamp", currentTime);
				obj.put("sign", signRequest(this));

				obj.put("UserId", DataSaveModel.getUserId(this));
				// The level is sent as text, so level 2 becomes "2".
				obj.put("Level", level + "");
				JsonStrPostRequest jsonObjectPostRequest = new JsonStrPostRequest(
						this, Urls.API_POST_GETMYALLIESFROMLEVEL, obj, this, this);
				MyApplication.mApp.addToRequestQueue(jsonObjectPostRequest,
						className);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		mMyProgressDialog.dismiss();
		MyLog.d(MyLog.TAG, "获取我的盟友级别信息-->" + response);
		try {
			if (response.getBoolean("isBizSuccess")) {
				if (response.has("data")) {
					// The "data" field is read as text and parsed into an array before rows are
					// built.
					JSONArray jsonArray = new JSONArray(response
							.getString("data"));
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = (JSONObject) jsonArray.get(i);
							AllyDetailsModel adm = new AllyDetailsModel();
							adm.setOrderCount(obj.getInt("orderCount"));
							adm.setProviderType(obj.getString("providerType"));
							adm.setRegisterTime(obj.getString("registerTime"));
							adm.setUserName(obj.getString("userName"));
							adm.setUserPic(obj.getString("userPic"));
							// Rows are appended, never replaced; only onRefresh empties mDatas.
							mDatas.add(adm);
						}
						// Rows arrived, so any earlier "no allies" footer is taken away.
						alliesListView.removeFooterView(footView);
						// Re-applies the current search text so the new rows appear already
						// filtered; with an empty box, every row is kept.
						new watcher().onTextChanged(ed_search_ally.getText(), 0, 0, 0);
					} else {
						isMore = false;
						alliesListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
						alliesListView.removeFooterView(footView);
						// Removing first means the footer is added only once, even when several
						// empty results or errors arrive in a row.
						alliesListView.addFooterView(footView);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Shows the same empty-state footer as an empty result, so a failed request looks like a
		// list with no allies.
		alliesListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		alliesListView.removeFooterView(footView);
		alliesListView.addFooterView(footView);	}

	@Override
	public void onRefresh() {
		// All of this runs after a 2000 ms delay, and stopRefresh is called right after the
		// request is queued, before its response arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mDatas.clear();
				nextPin = 1;
				isMore = true;
				setRequestParams(className);
				// Saved to the static field so the next instance of the screen shows it.
				lastRefreshTime = refreshView.getLastRefreshTime();
				refreshView.stopRefresh();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isMore ) {
					nextPin++;
					setRequestParams(className);
					refreshView.stopLoadMore();
				} else {
					ToastModel.showToastInCenter("没有更多历史数据.");
					refreshView.stopLoadMore();
				}
			}
		}, 2000);
	}

	@Override
	public void onRelease(float direction) {
	}

	/**
	 * Filters mDatas by user name, treating the typed text as a literal substring: typing 张 keeps
	 * every ally whose name contains 张, and an empty box keeps every row. The matches go into a
	 * new list handed to initAdapter, so mDatas itself never shrinks.
	 */
	class watcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String as = s.toString();
			// match the typed text literally, not as a regular expression
			Pattern p = Pattern.compile(Pattern.quote(as));
			List<AllyDetailsModel> mFilterDatas = new ArrayList<AllyDetailsModel>();
			for (int i = 0; i < mDatas.size(); i++) {
				AllyDetailsModel detailsModel = mDatas.get(i);
				// find() accepts a match anywhere in the name, not only at its start.
				Matcher matcher = p.matcher(detailsModel.getUserName());
				if (matcher.find()) {
					mFilterDatas.add(detailsModel);
				}
			}
			initAdapter(mFilterDatas);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
	}

}
