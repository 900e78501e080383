/*
 * Lists the user's promotions in a pull-to-refresh list, five at a time, with coverage and
 * earnings totals taken from the same answer. Every load goes through setRequestParams, which
 * posts the offset nextPin and the limit. onResponse checks the status and passes the answer to
 * getSuccess, which replaces or extends mData, moves nextPin to the list size and allows pull-up
 * only while items remain. Pulling down, or returning from PromotionDetail with RESULT_OK, resets
 * nextPin to 0 so that the next answer replaces the list.
 */
package com.lornetor.oto.tob.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.HomeListAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 推广效果界面
 * 
 */
public class PromotionEffectActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private final String className = "com.lornetor.oto.tob.home.PromotionEffectActivity";
	private final String TAG = "PromotionEffectActivity";
	private List<com.lornetor.oto.tob.bean.PromotionDetail> mData; // 推广详情数据
	private PullToRefreshListView promotion_list; // 推广商品列表
	private ListView mListView;
	private View more_View, empty_view;
	private LinearLayout loading;
	private TextView more_Text, empty_tip; // loadmore_layout, 可以重新加载
	/**
	 * Read from stdclass.total in each accepted answer and compared with nextPin to decide whether
	 * pull-up stays on.
	 */
	private int totalCount; // 总数据数
	private HomeListAdapter homeAdapter;
	private TextView profit, cover; // 收益,覆盖人数
	/**
	 * Serves as the request offset and as the count of items already held; 0 marks a first-page
	 * load that replaces mData.
	 */
	private int nextPin = 0; // 下一次加载的起始位置
	private int limit = 5; // 每次加载的条数
	/**
	 * Set in getSuccess; while it is false, a pull-up only ends the refresh indicator.
	 */
	private boolean isLoad = false; // 是否可以上拉加载
	/**
	 * Checked in onActivityResult, so only results from the PromotionDetail screens opened by
	 * onItemClick trigger a reload.
	 */
	private final int requestCode = 10012; // 请求码

	/**
	 * 启动动作
	 */
	public static void startAction(Context context) {
		Intent intent = new Intent(context, PromotionEffectActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_effect_layout);
		// The first page is requested right after the layout is set, while nextPin is still 0.
		setRequestParams(className);
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("推广效果");
		backIcon.setBackgroundResource(R.drawable.btn_back_center);
		backIcon.setOnClickListener(this);
		profit = (TextView) findViewById(R.id.profit);
		cover = (TextView) findViewById(R.id.cover);
		promotion_list = (PullToRefreshListView) findViewById(R.id.promotion_list);
		mListView = promotion_list.getRefreshableView();
		empty_view = findViewById(R.id.empty_view);
		empty_tip = (TextView) empty_view.findViewById(R.id.empty_tip);
		empty_tip.setText("您还没有推广的商品哦~");
		more_View = LayoutInflater.from(this).inflate(R.layout.loadmore_layout, null);
		more_View = LayoutInflater.from(this).inflate(R.layout.loadmore_layout, null);
		loading = (LinearLayout) more_View.findViewById(R.id.llyt_loading);
		more_Text = (TextView) more_View.findViewById(R.id.txt_more);
		mListView = promotion_list.getRefreshableView();
		mListView.setDivider(new ColorDrawable(Color.parseColor("#F0EFF4")));
		mListView.setDividerHeight(ActivityModel.dip2px(this, 10.0F));
		mData = new ArrayList<com.lornetor.oto.tob.bean.PromotionDetail>();
		mListView.setOnItemClickListener(this);
		promotion_list.setOnRefreshListener(this);
	}

	@Override
	public boolean setRequestParams(String className) {
		if (!super.setRequestParams(className))
			return false;
		// The dialog is shown for every load, including pull-down and pull-up, and is dismissed in
		// onResponse.
		mMyProgressDialog.setTitle("加载中");
		mMyProgressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", DataSaveModel.getUserId(this));
		params.put("limit", limit + "");
		// The offset equals the number of items already held, so the server continues where the
		// list ends.
		params.put("offset", nextPin + "");
		JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.HOME_INFO, params, this, this);
		MyApplication.mApp.addToRequestQueue(request, TAG);
		return true;
	}

	@Override
	protected void onStop() {
		MyApplication.mApp.cancelPendingRequests(TAG);
		super.onStop();
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		// The indicator and the dialog are ended before parsing, so they stop even for an error
		// status or bad data.
		promotion_list.onRefreshComplete();
		mMyProgressDialog.dismiss();
		try {
			if (response.getInt("status") != 200) {
				ToastModel.showToastInCenter(response.getString("errormsg"));
				return;
			} else {
				// A load-more answered with count 0 skips getSuccess, so the current list and totals
				// stay as they are.
				if (response.getInt("count") != 0 || nextPin == 0) {
					totalCount = response.getJSONObject("stdclass").getInt("total");
					getSuccess(response);
				}
			}
		} catch (Exception e) {
			Log.e("malls", String.valueOf(e.getMessage()));
			ToastModel.showToastInCenter("数据异常");
		}
	}

	public void getSuccess(JSONObject jsonObject) throws Exception {
		promotion_list.onRefreshComplete();
		JSONObject stdClassObject = TransformControl.getStdclassJson(jsonObject);
		int coverage_count = 0;
		float earnings_count = 0;
		if (stdClassObject.has("coverage_count"))
			coverage_count = TransformControl.getInt(stdClassObject.getString("coverage_count"));
		if (stdClassObject.has("earnings_count"))
			earnings_count = TransformControl.getFloat(stdClassObject.getString("earnings_count"));
		cover.setText(coverage_count + "");
		profit.setText(earnings_count + "");

		// A load-more appends to the list. A first-page answer with count 0 shows the empty view,
		// hides the list and returns before nextPin or the mode changes.
		if (nextPin > 0) { // 加载更多，追加数据
			mData.addAll(TransformControl.getPromotionDetailList(jsonObject));
		} else {
			if (jsonObject.getInt("count") <= 0) { // 无数据显示
				empty_view.setVisibility(View.VISIBLE);
				promotion_list.setVisibility(View.GONE);
				return;
			} else
				mData = TransformControl.getPromotionDetailList(jsonObject); // 第一页数据
		}
		// Example with total 12: the first answer holds 5 items, so nextPin becomes 5 and the mode
		// is BOTH. The next two answers add 5 and then 2, nextPin reaches 12, and the mode falls
		// back to pull-down only.
		nextPin = mData.size();
		if (totalCount - nextPin > 0) {
			isLoad = true; // 可以上拉加载
			promotion_list.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			isLoad = false; // 不可以上拉加载
			promotion_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		setDataShow();
	}

	/**
	 * 设置要显示的数据
	 */
	public void setDataShow() {
		if (mData != null && !mData.isEmpty()) {
			// A list of at most limit items counts as a fresh first page and gets a new adapter
			// over the current mData, which is a new list after a reset. Longer lists only notify
			// the existing adapter.
			if (mData.size() <= limit) { // 第一页
				homeAdapter = null;
				homeAdapter = new HomeListAdapter(this, mData);
				promotion_list.setAdapter(homeAdapter);
			} else {
				homeAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The position is shifted down by one to index mData. The item's link, id and current status
	 * code become PromotionDetail's link, promotion_id and canEdit.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 跳转到详请页面
		PromotionDetail.satrtAction(this, mData.get(position - 1).getGoodInfo().getLink(), mData.get(position - 1)
				.getPromotion_id(), mData.get(position - 1).getPromotion_current_status(), requestCode);
	}

	/*--------------------------------------------- pull - to refreshview ---------------------------------------------*/
	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		// Without a network, the refresh ends at once and nextPin keeps its value.
		if (!ActivityModel.isNetAvailable()) { // 未连接网络
			ToastModel.showToastInCenter("网络未连接!");
			promotion_list.onRefreshComplete();
		} else {
			nextPin = 0; // 清零，重新开始加载
			setRequestParams(className);
		}
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		if (!isLoad) { // 不可以加载
			promotion_list.onRefreshComplete();
		} else {
			// A pull-up with no items held sends nothing.
			if (mData != null && mData.size() > 0) { // 已有数据
				setRequestParams(className);
			}
		}
	}

	/*--------------------------------------------- pull - to refreshview ---------------------------------------------*/

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// PromotionDetail returns RESULT_OK only after its stop request succeeds, so the list is
		// then fetched again from offset 0.
		if (resultCode == Activity.RESULT_OK && PromotionEffectActivity.this.requestCode == requestCode) {
			nextPin = 0; // 从头开始加载
			setRequestParams(className);
		}
	}
}
