/*
 * Lists the user's orders in pages, filtered by one of four status tabs, with pull-down refresh
 * and a footer that loads the next page once it scrolls into view. Every tab click, pull-down and
 * result with request code 101 sets status, clears mData, resets pagenum to zero and calls
 * loadData. loadData cancels any pending request under TAG and queues a Volley POST. dealwithData
 * parses the reply, appends the page to mData, moves pagenum on to the list size and adds or
 * removes the footer, then setData binds or refreshes the adapter. isLoading keeps the scroll
 * listener from starting a second page load while one is in flight.
 */
package com.lornetor.oto.tob.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.MyOrderAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.MyOrderBean;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.libpull.PullToRefreshBase;
import com.lornetor.oto.tob.libpull.PullToRefreshListView;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.model.ToastModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 * 
 */
public class MyOrder extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Serves both as the log tag for replies and as the queue tag under which loadData cancels and
	 * adds its requests.
	 */
	private String TAG = "我的订单列表";
	private ListView mListView;
	private PullToRefreshListView pulllist;
	private List<MyOrderBean> mData;
	/**
	 * Holds the page parsed from the latest reply before it is appended to mData.
	 */
	private List<MyOrderBean> miniData;
	private MyOrderAdapter adapter;
	/**
	 * Sent as the limit parameter, so each request asks for at most 10 orders.
	 */
	private int pageSize = 10;
	/**
	 * Offset sent to the server; after each reply it equals mData.size(), so after two full pages
	 * of 10 it is 20.
	 */
	private int pagenum = 0;
	/**
	 * True for first-page loads (start, tab, pull-down) and false for footer-triggered loads,
	 * which show the spinner in the footer and leave the pull indicator alone.
	 */
	private boolean isRefresh = true;
	private View more_View;
	private TextView more_Text;
	private View empty_view;
	private LinearLayout loading;
	/**
	 * Total count reported by the server in stdclass.total, compared with mData.size() to decide
	 * whether the footer stays.
	 */
	private int totalCount;
	private TextView tv_all;
	private TextView tv_wait_pay;
	private TextView tv_wait_get;
	private TextView tv_finish;
	private View all_line;
	private View pay_line;
	private View get_line;
	private View finish_line;
	/**
	 * Tab index read by getParams: 0 all, 1 wait-pay, 2 wait-get, anything else finished.
	 */
	private int status;
	/**
	 * Set while a request is in flight and cleared by both listeners, so a footer scroll cannot
	 * queue a duplicate page.
	 */
	private boolean isLoading;

	/**
	 * With no network the list is hidden and no request is made; otherwise the first page of the
	 * all tab is loaded.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_layout);
		init();
		if (!ActivityModel.isNetAvailable()) {
			pulllist.setVisibility(View.GONE);
			noneNet.setVisibility(View.VISIBLE);
		} else {
			status = 0;
			pagenum = 0;
			isRefresh = true;
			loadData();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("收货单");
		backIcon.setBackgroundResource(R.drawable.btn_back_center);
		backIcon.setOnClickListener(this);
	}

	/**
	 * 初始化view
	 */
	private void init() {
		// The tab views are looked up first because their grandparent row is toggled visible right
		// after.
		empty_view = findViewById(R.id.empty_view);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_wait_pay = (TextView) findViewById(R.id.tv_wait_pay);
		tv_wait_get = (TextView) findViewById(R.id.tv_wait_get);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		// This screen's four tabs replace ShouhuoFragment's six of the same layout.
		((View) tv_all.getParent().getParent()).setVisibility(View.VISIBLE);
		((View) findViewById(R.id.first_tv).getParent().getParent()).setVisibility(View.GONE);

		((TextView) empty_view.findViewById(R.id.empty_tip)).setText("还没有相关订单哦~");

		all_line = findViewById(R.id.all_line);
		pay_line = findViewById(R.id.pay_line);
		get_line = findViewById(R.id.get_line);
		finish_line = findViewById(R.id.finish_line);

		pulllist = (PullToRefreshListView) findViewById(R.id.order_list);

		// The footer is inflated once, added or removed by dealwithData, and located by the scroll
		// listener to detect when it is on screen.
		more_View = LayoutInflater.from(this).inflate(
				R.layout.loadmore_layout, null);
		loading = (LinearLayout) more_View.findViewById(R.id.llyt_loading);
		more_Text = (TextView) more_View.findViewById(R.id.txt_more);
		mData = new ArrayList<MyOrderBean>();
		mListView = pulllist.getRefreshableView(); 
		mListView.setDivider(new ColorDrawable(Color.parseColor("#F6F6F6")));
		// Gaps of 10 dp between orders are drawn with the divider color.
		mListView.setDividerHeight(ActivityModel.dip2px(this, 10));
		mListView.setOnItemClickListener(this);

		// 监听处理
		tv_all.setOnClickListener(this);
		tv_wait_pay.setOnClickListener(this);
		tv_wait_get.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
		pulllist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			// Pull-down restarts the current tab from offset 0; mData is cleared here and loadData
			// notifies the adapter so the old rows vanish before the reply arrives.
			@Override
			public void onRefresh() {
				isRefresh = true;
				mData.clear();
				pagenum = 0;
				loadData();
			}
		});
		pulllist.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Fires on scroll state changes, not on every scrolled pixel, and is where the next
			// page is triggered.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// An empty list has nothing to page past, and with no rows the footer check would
				// be meaningless.
				if (mData == null || mData.size() <= 0) {
					return;
				}
				// getPositionForView gives the footer's adapter position; when it equals the last
				// visible position the footer is on screen and the next page starts at offset
				// pagenum.
				try {
					// 滑到底部的加载更多时加载下一页
					if (!isLoading && view.getPositionForView(more_View) == view
							.getLastVisiblePosition()) {
						// Marking this as a non-refresh load makes loadData swap the footer text
						// for the spinner.
						isRefresh = false;
						if (ActivityModel.isNetAvailable()) {
							loadData();
						} else {
							ToastModel.showToastInCenter("请检查网络");
						}
					}
				} catch (Exception e) {

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}

	/**
	 * On status 200 the page is appended and the footer and empty view updated; otherwise the list
	 * string is shown as a toast. setData runs afterwards, even after a JSONException, except when
	 * total is zero.
	 */
	private void dealwithData(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// This local status is the reply code and hides the tab field of the same name used by
			// getParams.
			int status = jsonObject.getInt("status");
			String listjson = TransformControl.getListjson(json);
			if (status == 200) {
				// total is read after the status check. A 200 reply without stdclass therefore throws,
				// the exception is swallowed below, mData stays as it was, and setData still runs.
				totalCount = jsonObject.getJSONObject("stdclass").getInt("total");
				// A zero total hides the list and shows the empty tip, returning before setData so
				// the adapter is left as it was.
				if (totalCount == 0) {
					pulllist.onRefreshComplete();
					pulllist.setVisibility(View.GONE);
					empty_view.setVisibility(View.VISIBLE);
					return;
				} else {
					pulllist.onRefreshComplete();
					pulllist.setVisibility(View.VISIBLE);
					empty_view.setVisibility(View.GONE);
				}
				miniData = new Gson().fromJson(listjson,
						new TypeToken<List<MyOrderBean>>() {
						}.getType());
				mData.addAll(miniData);
				// For example, with 10 rows already shown and 10 new ones, pagenum becomes 20, the
				// offset of the next request.
				pagenum = mData.size();

				if (mData.size() < totalCount) { // 只有未获取完全部数据时才显示加载更多
					// Checking the footer count keeps the footer from being added a second time on
					// later pages.
					if (mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView(more_View);
					}
					// Puts the footer back to its text state after the spinner shown for a
					// footer-triggered load.
					showLoadingControl(false);
				} else {
					// Once every order is loaded, e.g. 23 of 23, the footer is removed so
					// scrolling to the end loads nothing more.
					if (mListView.getFooterViewsCount() != 0) {
						mListView.removeFooterView(more_View);
					}
				}
			} else {
				ToastModel.showToastInCenter(listjson);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		setData();
	}

	/**
	 * Creates and attaches the adapter over mData on the first call; later calls only notify it
	 * that mData changed.
	 */
	public void setData() {
		if (adapter == null) {
			adapter = new MyOrderAdapter(this, mData, new android.os.Handler());
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Callers set status, pagenum and isRefresh before calling, because getParams reads those
	 * fields when the request is sent.
	 */
	private void loadData() {

		// The list is told of a cleared mData before the reply arrives.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Cleared in both listeners; the scroll listener refuses to start another page while it is
		// set.
		isLoading = true;
		mMyProgressDialog.setTitle("加载中...");
		mMyProgressDialog.show();
		// Only footer-triggered loads show the footer spinner; first-page loads use the pull
		// indicator and the dialog.
		if (!isRefresh) {
			showLoadingControl(true);
		}
		MyLog.e("订单列表地址", Urls.GET_ORDER_LIST);
		// Both the success and the error listener clear isLoading and dismiss the dialog, so
		// neither path leaves the screen stuck loading.
		StringRequest request = new StringRequest(Request.Method.POST,
				Urls.GET_ORDER_LIST, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyLog.e(TAG, response);
						isLoading = false;
						mMyProgressDialog.dismiss();
						pulllist.onRefreshComplete();
						dealwithData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The pull indicator is completed only for first-page loads, while the
						// footer is always reset to its text.
						if (isRefresh) {
							pulllist.onRefreshComplete();
						}
						isLoading = false;
						showLoadingControl(false);
						mMyProgressDialog.dismiss();
						ToastModel.showToastInCenter("服务器异常，请稍后再试");
					}
				}) {
			// Builds the form body from the fields current when Volley asks for it: user id,
			// orderStatus for the tab, offset and limit.
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", DataSaveModel.getUserId(MyOrder.this));
				// The tab maps to the server's status code; for example tab 2 sends orderStatus 40
				// and tab 0 sends an empty value.
				if (status == 0) {
					params.put("orderStatus", "");
				} else if (status == 1) {
					params.put("orderStatus", "10");
				} else if (status == 2) {
					params.put("orderStatus", "40");
				} else {
					params.put("orderStatus", "50");
				}
				params.put("offset", pagenum + "");
				params.put("limit", pageSize + "");
				return params;
			};
		};

		// A reply still pending for the previous tab or page is dropped, so it is never added to
		// the list cleared for this load.
		MyApplication.mApp.cancelPendingRequests(TAG);
		MyApplication.mApp.addToRequestQueue(request, TAG);

	}

	/**
	 * Each tab case colors its label red, shows only its underline, scrolls to the top, resets
	 * paging and reloads with its status; the wait-pay tab goes through refresh.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon's click listener is this activity, set in initView, and it closes the
		// screen.
		case R.id.top_ibtn:
			finish();
			break;
		case R.id.tv_all:
			mListView.setSelection(0);
			tv_wait_pay.setTextColor(getResources().getColor(R.color.black));
			pay_line.setVisibility(View.INVISIBLE);
			tv_all.setTextColor(getResources()
					.getColor(R.color.order_text_red));
			tv_wait_get.setTextColor(getResources().getColor(R.color.black));
			tv_finish.setTextColor(getResources().getColor(R.color.black));
			all_line.setVisibility(View.VISIBLE);
			get_line.setVisibility(View.INVISIBLE);
			finish_line.setVisibility(View.INVISIBLE);
			isRefresh = true;
			mData.clear();
			pagenum = 0;
			status = 0;
			loadData();
			break;
		case R.id.tv_wait_pay:
			refresh();
			break;
		case R.id.tv_wait_get:
			mListView.setSelection(0);
			tv_wait_pay.setTextColor(getResources().getColor(R.color.black));
			pay_line.setVisibility(View.INVISIBLE);
			tv_all.setTextColor(getResources().getColor(R.color.black));
			tv_wait_get.setTextColor(getResources().getColor(
					R.color.order_text_red));
			tv_finish.setTextColor(getResources().getColor(R.color.black));
			all_line.setVisibility(View.INVISIBLE);
			get_line.setVisibility(View.VISIBLE);
			finish_line.setVisibility(View.INVISIBLE);
			isRefresh = true;
			mData.clear();
			pagenum = 0;
			status = 2;
			loadData();
			break;
		case R.id.tv_finish:
			mListView.setSelection(0);
			tv_wait_pay.setTextColor(getResources().getColor(R.color.black));
			pay_line.setVisibility(View.INVISIBLE);
			tv_all.setTextColor(getResources().getColor(R.color.black));
			tv_wait_get.setTextColor(getResources().getColor(R.color.black));
			tv_finish.setTextColor(getResources().getColor(
					R.color.order_text_red));
			all_line.setVisibility(View.INVISIBLE);
			get_line.setVisibility(View.INVISIBLE);
			finish_line.setVisibility(View.VISIBLE);
			isRefresh = true;
			mData.clear();
			pagenum = 0;
			status = 3;
			loadData();
			break;
		}

	}

	/**
	 * true hides the footer text and shows the spinner, false does the reverse.
	 */
	public void showLoadingControl(boolean isShow) {
		more_Text.setVisibility(isShow ? View.GONE : View.VISIBLE);
		loading.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	

	/**
	 * Opens the detail screen with the clicked order passed as the myordebean extra.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions not inside mData, such as the footer row, are ignored.
		if (position >= mData.size()) {
			return;
		}
		Intent intent = new Intent(this, MyOrderDetail.class);
		intent.putExtra("myordebean", mData.get(position));
		startActivity(intent);

	}

	/**
	 * Only request code 101 reloads, switching to the wait-pay tab; resultCode and data are not
	 * checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 101) {
			refresh();
		}
	}

	/**
	 * Selects the wait-pay tab (status 1, orderStatus 10) and reloads it from the first page.
	 */
	public void refresh() {
		mListView.setSelection(0);
		tv_wait_pay.setTextColor(getResources()
				.getColor(R.color.order_text_red));
		pay_line.setVisibility(View.VISIBLE);
		tv_all.setTextColor(getResources().getColor(R.color.black));
		tv_wait_get.setTextColor(getResources().getColor(R.color.black));
		tv_finish.setTextColor(getResources().getColor(R.color.black));
		all_line.setVisibility(View.INVISIBLE);
		get_line.setVisibility(View.INVISIBLE);
		finish_line.setVisibility(View.INVISIBLE);
		isRefresh = true;
		mData.clear();
		pagenum = 0;
		status = 1;
		loadData();
	}
}
