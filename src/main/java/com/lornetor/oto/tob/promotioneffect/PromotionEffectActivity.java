/*
 * Lists the user's promotions page by page, with status tabs, a name search and pull-to-refresh,
 * plus totals for coverage and earnings. Every load goes through setRequestParams, which sends the
 * current status filter, search text and offset to the home info endpoint. onResponse hands
 * successful replies to getSuccess, which replaces or extends mData and decides whether pulling up
 * may fetch more; setDataShow then pushes the list into the adapter. nextPin, type and pro_name
 * are the shared query state. Tabs, search, pull-down and onResume all reset nextPin to 0 before
 * loading, so each return to the screen reloads the first page. Tapping a row opens
 * PromotionDetailActivity for a result.
 */
package com.lornetor.oto.tob.promotioneffect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.HomeListAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.PromotionDetail;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *  推广效果
 *
 */
public class PromotionEffectActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private final String className = "com.lornetor.oto.tob.home.PromotionEffectActivity";
	private final String TAG = "PromotionEffectActivity";
	private PullToRefreshListView promotion_list;
	private ListView mListView;
	private TextView more_Text, empty_tip;
	private View more_View, empty_view;
	private HomeListAdapter homeAdapter;
	private LinearLayout loading;
	/**
	 * Offset of the next page, kept equal to the number of rows loaded so far. A value of 0 means
	 * the next reply replaces the list instead of extending it.
	 */
	private int nextPin = 0;
	/**
	 * Page size sent as limit. setDataShow also uses it to tell a freshly replaced first page from
	 * a longer, appended list.
	 */
	private int limit = 5;
	private int totalCount;// 商品总数
	/**
	 * True while the server reports more rows than are loaded; only then does pulling up fetch
	 * another page.
	 */
	private boolean isLoad = false;
	private TextView cover,profit;//覆盖商户数量,收益

	/** 推广列表 **/
	private List<PromotionDetail> mData;
	private EditText et_search;
	private TextView tv_all;
	private TextView tv_not_beginning;
	private TextView tv_conduct;
	private TextView tv_stop;
	private TextView tv_end;
	private View line_all;
	private View line_not_beginning;
	private View line_conduct;
	private View line_stop;
	private View line_end;
	/**
	 * Request code for the detail screen, checked again in onActivityResult.
	 */
	private final int REQUESTCODE = 10012;
	private TextView tv_search;
	private LinearLayout ll_onclick_search;

	/**
	 * Status filter sent as current_status. Empty means all statuses and leaves the parameter out;
	 * the other tabs set 1, 2, 3 or 0.
	 */
	private String type = "";
	/**
	 * Search text, read again from et_search on every request.
	 */
	private String pro_name = "";

	public static void startAction(Context context) {
		Intent intent = new Intent(context,
				PromotionEffectActivity.class);
		context.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_effect_layout);
		type = "";	// 清掉
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reset so the reload starts at the first page and getSuccess replaces the list instead of
		// appending to it.
		nextPin = 0;
		setRequestParams(className);
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("推广效果");
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		backIcon.setOnClickListener(this);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_not_beginning = (TextView) findViewById(R.id.tv_not_beginning);
		tv_conduct = (TextView) findViewById(R.id.tv_conduct);
		tv_stop = (TextView) findViewById(R.id.tv_stop);
		tv_end = (TextView) findViewById(R.id.tv_end);
		
		line_all = findViewById(R.id.line_all);
		line_not_beginning = findViewById(R.id.line_not_beginning);
		line_conduct = findViewById(R.id.line_conduct);
		line_stop = findViewById(R.id.line_stop);
		line_end = findViewById(R.id.line_end);
		
		et_search = (EditText) findViewById(R.id.et_search);
		tv_search = (TextView) findViewById(R.id.tv_search);
		profit = (TextView) findViewById(R.id.profit);
		cover = (TextView) findViewById(R.id.cover);
		promotion_list = (PullToRefreshListView) findViewById(R.id.promotion_list);
		mListView = promotion_list.getRefreshableView();

		empty_view = findViewById(R.id.empty_view);
		empty_tip = (TextView) empty_view.findViewById(R.id.empty_tip);
		empty_tip.setText("您还没有推广的商品哦~");

		more_View = LayoutInflater.from(this).inflate(
				R.layout.loadmore_layout, null);
		more_View = LayoutInflater.from(this).inflate(
				R.layout.loadmore_layout, null);
		loading = (LinearLayout) more_View.findViewById(R.id.llyt_loading);
		more_Text = (TextView) more_View.findViewById(R.id.txt_more);

		mListView = promotion_list.getRefreshableView();
		mListView.setDivider(new ColorDrawable(Color.parseColor("#F0EFF4")));
		mListView.setDividerHeight(ActivityModel.dip2px(this, 10));
		mData = new ArrayList<PromotionDetail>();

		mListView.setOnItemClickListener(this);
		promotion_list.setOnRefreshListener(this);

		tv_all.setOnClickListener(this);
		tv_not_beginning.setOnClickListener(this);
		tv_conduct.setOnClickListener(this);
		tv_stop.setOnClickListener(this);
		tv_end.setOnClickListener(this);
		ll_onclick_search = (LinearLayout) findViewById(R.id.ll_onclick_search);
		tv_search.setOnClickListener(this);
	}

	/**
	 * 推广列表
	 */
	@Override
	public boolean setRequestParams(String className) {
		// Read before the base check, so text typed in the box applies to every load, including
		// pull-down and resume, even when search was never pressed.
		pro_name = et_search.getText().toString();
		if (!super.setRequestParams(className)) {
			return false;
		}
		mMyProgressDialog.setTitle("加载中");
		mMyProgressDialog.show();
		// offset and limit together select the page; for example, offset 5 with limit 5 asks for
		// rows 6 to 10.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", DataSaveModel.getUserId(this));
		map.put("limit", limit + "");
		map.put("offset", nextPin + "");
		// Filter and search text are sent only when set, so the server never receives empty
		// criteria.
		if(!TextUtils.isEmpty(type)){
			map.put("current_status", type + "");
		}
		if(!TextUtils.isEmpty(pro_name)){
			map.put("pro_name", pro_name + "");
		}
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				Urls.HOME_INFO, map, this, this);
		MyApplication.mApp.addToRequestQueue(jsonObjectPostRequest, TAG);
		return true;
	}
	
	@Override
	protected void onStop() {
		MyApplication.mApp.cancelPendingRequests(TAG);
		// Pending list requests are cancelled when the screen leaves view; onResume sends a fresh
		// one on return.
		super.onStop();
	}
	
	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		MyLog.e(MyLog.TAG, "推广效果列表返回数据---"+response.toString());
		// The pull indicator and the dialog are closed first, so they end whatever the status or
		// parse result.
		promotion_list.onRefreshComplete();
		mMyProgressDialog.dismiss();
		try {
			if(response.getInt("status") !=  200){
				ToastModel.showToastInCenter(response.getString("errormsg"));
			}else {
				// An empty reply hides the list only on a first-page load; when a later page comes
				// back empty, the rows already shown stay.
				if(response.getInt("count") == 0){
					if (nextPin == 0) {
						empty_view.setVisibility(View.VISIBLE);
						promotion_list.setVisibility(View.GONE);
					}
				}else{
					empty_view.setVisibility(View.GONE);
					promotion_list.setVisibility(View.VISIBLE);
					JSONObject object = response.getJSONObject("stdclass");
					// total is the full row count on the server, and getSuccess compares it with
					// the loaded count to decide whether more pages exist.
					totalCount = object.getInt("total");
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
		int coverage_count = 0;
		float earnings_count = 0.00f;
		// Coverage and earnings show 0 when the reply lacks them.
		JSONObject object = TransformControl.getStdclassJson(jsonObject);
		if(object.has("coverage_count")){
			coverage_count = TransformControl.getInt(object.getString("coverage_count"));
		}
		if(object.has("earnings_count")){
			earnings_count = TransformControl.getFloat(object.getString("earnings_count"));
		}
		cover.setText(coverage_count + "");
		profit.setText(earnings_count + "");

		// A later page is appended to the current list, which the existing adapter already holds.
		// A first page swaps in a new list object, so setDataShow has to bind a new adapter to it.
		if (nextPin != 0) {
			mData.addAll(TransformControl.getPromotionDetailList(jsonObject));
		} else {
			mData = TransformControl.getPromotionDetailList(jsonObject);
		}
		// Example: with total 12 and limit 5, nextPin is 5 after the first page and 7 rows remain,
		// so both pull directions are enabled. After the third page nextPin is 12 and only
		// pull-down stays.
		nextPin = mData.size();
		if (totalCount - nextPin > 0) {
			isLoad = true;
			promotion_list.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			isLoad = false;
			promotion_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		setDataShow();
	}

	public void setDataShow() {
		if (mData != null && !mData.isEmpty()) {
			// A list of at most one page was just swapped in, so a new adapter is bound to it. A
			// longer list was extended in place, so notifying the adapter is enough. With limit 5,
			// a list of 5 rows takes the first branch and one of 10 rows takes the second.
			if (mData.size() <= limit) {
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
		case R.id.tv_search:
			// Making the container focusable lets it take focus away from the search box.
			ll_onclick_search.setFocusable(true);			// 清掉焦点
			ll_onclick_search.setFocusableInTouchMode(true);
			// Blank or space-only text is ignored. A real search empties the list and restarts at
			// offset 0 while keeping the current status tab.
			if(!TextUtils.isEmpty(et_search.getText().toString().trim())){
				mData.clear();
				nextPin = 0;
				pro_name = et_search.getText().toString();
				setRequestParams(className);
			}
			break;
		case R.id.tv_all:
			// Each tab runs the same steps: scroll to the top, highlight its label and underline,
			// empty the list, reset the offset and reload with its own type value.
			mListView.setSelection(0);
			tv_all.setTextColor(getResources().getColor(R.color.watermelon_red));
			tv_not_beginning.setTextColor(getResources().getColor(R.color.black));
			tv_conduct.setTextColor(getResources().getColor(R.color.black));
			tv_stop.setTextColor(getResources().getColor(R.color.black));
			tv_end.setTextColor(getResources().getColor(R.color.black));
			
			line_all.setVisibility(View.VISIBLE);
			line_not_beginning.setVisibility(View.INVISIBLE);
			line_conduct.setVisibility(View.INVISIBLE);
			line_stop.setVisibility(View.INVISIBLE);
			line_end.setVisibility(View.INVISIBLE);
			// Clearing before the reply keeps rows from the previous filter off the screen while
			// loading; the adapter is notified only if one has been built.
			mData.clear();
			if (homeAdapter != null) {
				homeAdapter.notifyDataSetChanged();
			}
			nextPin = 0;
			// The all tab clears the filter instead of sending a code, so current_status is left
			// out of the request.
			type = "";
			setRequestParams(className);
			break;
		case R.id.tv_not_beginning:
			mListView.setSelection(0);
			tv_all.setTextColor(getResources().getColor(R.color.black));
			tv_not_beginning.setTextColor(getResources().getColor(R.color.watermelon_red));
			tv_conduct.setTextColor(getResources().getColor(R.color.black));
			tv_stop.setTextColor(getResources().getColor(R.color.black));
			tv_end.setTextColor(getResources().getColor(R.color.black));
			
			line_all.setVisibility(View.INVISIBLE);
			line_not_beginning.setVisibility(View.VISIBLE);
			line_conduct.setVisibility(View.INVISIBLE);
			line_stop.setVisibility(View.INVISIBLE);
			line_end.setVisibility(View.INVISIBLE);
			mData.clear();
			if (homeAdapter != null) {
				homeAdapter.notifyDataSetChanged();
			}
			nextPin = 0;
			type = "1";
			setRequestParams(className);
			break;
		case R.id.tv_conduct:
			mListView.setSelection(0);
			tv_all.setTextColor(getResources().getColor(R.color.black));
			tv_not_beginning.setTextColor(getResources().getColor(R.color.black));
			tv_conduct.setTextColor(getResources().getColor(R.color.watermelon_red));
			tv_stop.setTextColor(getResources().getColor(R.color.black));
			tv_end.setTextColor(getResources().getColor(R.color.black));
			
			line_all.setVisibility(View.INVISIBLE);
			line_not_beginning.setVisibility(View.INVISIBLE);
			line_conduct.setVisibility(View.VISIBLE);
			line_stop.setVisibility(View.INVISIBLE);
			line_end.setVisibility(View.INVISIBLE);
			mData.clear();
			if (homeAdapter != null) {
				homeAdapter.notifyDataSetChanged();
			}
			nextPin = 0;
			type = "2";
			setRequestParams(className);
			break;
		case R.id.tv_stop:
			mListView.setSelection(0);
			tv_all.setTextColor(getResources().getColor(R.color.black));
			tv_not_beginning.setTextColor(getResources().getColor(R.color.black));
			tv_conduct.setTextColor(getResources().getColor(R.color.black));
			tv_stop.setTextColor(getResources().getColor(R.color.watermelon_red));
			tv_end.setTextColor(getResources().getColor(R.color.black));
			
			line_all.setVisibility(View.INVISIBLE);
			line_not_beginning.setVisibility(View.INVISIBLE);
			line_conduct.setVisibility(View.INVISIBLE);
			line_stop.setVisibility(View.VISIBLE);
			line_end.setVisibility(View.INVISIBLE);
			mData.clear();
			if (homeAdapter != null) {
				homeAdapter.notifyDataSetChanged();
			}
			nextPin = 0;
			type = "3";
			setRequestParams(className);
			break;
		case R.id.tv_end:
			mListView.setSelection(0);
			tv_all.setTextColor(getResources().getColor(R.color.black));
			tv_not_beginning.setTextColor(getResources().getColor(R.color.black));
			tv_conduct.setTextColor(getResources().getColor(R.color.black));
			tv_stop.setTextColor(getResources().getColor(R.color.black));
			tv_end.setTextColor(getResources().getColor(R.color.watermelon_red));
			
			line_all.setVisibility(View.INVISIBLE);
			line_not_beginning.setVisibility(View.INVISIBLE);
			line_conduct.setVisibility(View.INVISIBLE);
			line_stop.setVisibility(View.INVISIBLE);
			line_end.setVisibility(View.VISIBLE);
			mData.clear();
			if (homeAdapter != null) {
				homeAdapter.notifyDataSetChanged();
			}
			nextPin = 0;
			type = "0";
			setRequestParams(className);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracting 1 skips the header row that the pull-to-refresh list places at position 0.
		// The row's current status becomes canEdit, so status 1 opens the detail with an edit
		// button, 2 with a stop button and any other value with republish.
		PromotionDetailActivity.satrtAction(this, mData.get(position - 1).getGoodInfo().getLink(), mData.get(position - 1).getPromotion_id(), mData.get(position - 1).getPromotion_current_status(), REQUESTCODE);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Without a connection the indicator is closed at once and the list is kept as it is.
		if (!ActivityModel.isNetAvailable()) {
			ToastModel.showToastInCenter("网络未连接!");
			promotion_list.onRefreshComplete();
		} else {
			nextPin = 0;
			setRequestParams(className);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When no rows remain, the indicator is simply closed. Otherwise the request uses nextPin,
		// the count already loaded, as the next offset.
		if (!isLoad) {
			promotion_list.onRefreshComplete();
		} else {
			if (mData != null && mData.size() > 0) {
				setRequestParams(className);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A successful stop in the detail screen resets the offset, and onResume, which runs on
		// return, then reloads the first page.
		if(resultCode == RESULT_OK && REQUESTCODE == requestCode){
			nextPin = 0;
		}
	}
}
