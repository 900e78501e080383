/*
 * Shows the signed-in provider's shipping packages as a paged list, filtered by five tabs and
 * refreshed by pull-down or by scrolling to a footer. Tab clicks, pull-to-refresh, the footer
 * scroll and onActivityResult all set type, offset and isRefresh, clear mData when starting over,
 * and then call loadData. loadData posts the filter and paging values with Volley and hands the
 * reply to dealwithResult. dealwithResult appends the parsed page to mData, moves offset and
 * decides whether the footer stays. Item clicks open OrderDetail with the tapped bean.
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
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.MyFahuoAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.MyFahuoBean;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.libpull.PullToRefreshBase;
import com.lornetor.oto.tob.libpull.PullToRefreshListView;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.usercenter.goods.OrderDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 我的发货单的页面
 */
public class MySendOrder extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private PullToRefreshListView sendorder_list;
	private TextView tv_waitpay, tv_wait_send, tv_have_send, tv_have_finished,
			tv_all;// 待付款
	private View waitpay_line, send_line, have_send_line, finish_line,
			all_line, empty_view;
	private ListView mListView;
	/**
	 * type selects the tab filter: 0 to 3 each send one orderPackageStatus value in getParams, and
	 * 4 (the "all" tab) sends none. totalnum holds the server's total count from the latest
	 * successful reply.
	 */
	private int type,totalnum;// 当前状态
	private MyFahuoAdapter adapter;
	/**
	 * mData accumulates every page loaded since the last reset and is the list the adapter shows;
	 * miniData holds only the most recently parsed page.
	 */
	private List<MyFahuoBean> mData,miniData;
	private View more_View;// listView 最底部要加载更多的视图
	private LinearLayout loading;// 正在加载更多的那个的进度条
	private TextView more_Text;// 查看更多的文本
	private int pageSize=10;
	/**
	 * offset is the paging start sent to the server: zero on each reset, then the size of mData
	 * after each successful page.
	 */
	private int offset;
	private boolean isRefresh=true;// 用来判断是不是第一次访问的时候，如果是的话，就要清除一下数据，如果不是的话，就不清楚原来的数据。
	/**
	 * isLoadingMore blocks a second footer-triggered load until the current request's success or
	 * error callback clears it.
	 */
	private boolean isLoadingMore;// 是否有加载更多的请求在进行中
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_order_layout);
		init();
		// When offline, no request is sent and the list is hidden. type and offset keep their
		// defaults until a tab click or pull-to-refresh loads data.
		if (!ActivityModel.isNetAvailable()) {// 未联网
			sendorder_list.setVisibility(View.GONE);
			noneNet.setVisibility(View.VISIBLE);
		} else {
			// The first load uses the "all" tab, so no status filter is sent.
			type=4;
			offset=0;
			isRefresh=true;
			loadData();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("发货单");
		backIcon.setBackgroundResource(R.drawable.btn_back_center);
		backIcon.setOnClickListener(this);
	}

	/** 对网上加载得到的数据进行处理 */
	private void dealwithResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			int status_code = jsonObject.getInt("status");
			// The same extracted text is parsed as the page list on status 200 and shown as a
			// toast for any other status.
			String listjson = TransformControl.getListjson(result);
			if (status_code == 200) {
				// 得到总的个数
				totalnum=jsonObject.getJSONObject("stdclass").getInt("total");
				// With a total of zero, the list is hidden and the empty view shown, and nothing
				// is appended.
				if (totalnum == 0) {
					sendorder_list.onRefreshComplete();
					sendorder_list.setVisibility(View.GONE);
					empty_view.setVisibility(View.VISIBLE);
				} else {
					sendorder_list.onRefreshComplete();
					sendorder_list.setVisibility(View.VISIBLE);
					empty_view.setVisibility(View.GONE);
					// Gson解析
					miniData = new Gson().fromJson(listjson,
							new TypeToken<List<MyFahuoBean>>() {
							}.getType());
					// Pages are appended rather than replaced, which is why every reset path
					// clears mData before calling loadData.
					mData.addAll(miniData);
					// 每次都要重新设置偏移量为当前总数
					offset=mData.size();
					// 如果源数据没有获取所有的数据的话，就要显示查看更多这个
					if (mData.size() < totalnum) {
						// Example with total 25 and pageSize 10: the first reply leaves 10 items
						// (10 < 25, footer added), the second leaves 20, and the third leaves 25,
						// so the else branch removes the footer. The count check keeps the footer
						// from being added twice.
						if (mListView.getFooterViewsCount() == 0) {
							mListView.addFooterView(more_View);
						}
						// Shows the "more" text and hides the spinner, so the footer
						// returns to idle.
						showLoadingControl(false);// 没有加载跟多
					} else {
						// Removing the footer also stops further load-more triggers, because the
						// scroll listener compares against the footer's position.
						if (mListView.getFooterViewsCount() != 0) {
							mListView.removeFooterView(more_View);
						}
					}
					// The adapter is built once around mData. Later loads change that same list in
					// place and only need notifyDataSetChanged.
					if(adapter==null){
						adapter=new MyFahuoAdapter(MySendOrder.this, mData, new android.os.Handler());
						mListView.setAdapter(adapter);	
					}else{
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				// The server's error text reaches the user here; the list and footer are left as
				// they were.
				ToastModel.showToastInCenter(listjson);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回结果成功时切换到第二个标签并刷新整个界面
		if (resultCode == RESULT_OK && requestCode == 101) {
			// Only a RESULT_OK reply to request code 101 gets here. It selects the type 1 tab the
			// same way its tab click does and reloads that tab from offset zero.
			mListView.setSelection(0);
			tv_waitpay.setTextColor(getResources().getColor(R.color.black));
			tv_wait_send.setTextColor(getResources().getColor(
					R.color.order_text_red));
			tv_have_send.setTextColor(getResources().getColor(R.color.black));
			tv_have_finished.setTextColor(getResources()
					.getColor(R.color.black));
			tv_all.setTextColor(getResources().getColor(R.color.black));
			waitpay_line.setVisibility(View.INVISIBLE);
			send_line.setVisibility(View.VISIBLE);
			have_send_line.setVisibility(View.INVISIBLE);
			finish_line.setVisibility(View.INVISIBLE);
			all_line.setVisibility(View.INVISIBLE);

			// mData is cleared and the adapter notified before the request, so the old tab's rows
			// are gone while the new page loads.
			isRefresh=true;
			mData.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
			type=1;
			offset=0;
			loadData();
		}

	}
	/**
	 * @param isShow 是否显示正在加载更多的进度条，true显示，false不显示
	 * */
	public void showLoadingControl(boolean isShow) {
		// The footer shows exactly one of its two children at a time: the "more" text when idle
		// and the spinner while loading.
		more_Text.setVisibility(isShow ? View.GONE : View.VISIBLE);
		loading.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	/**
	 * @Description 加载显示数据
	 */
	private void loadData() {
		// The progress dialog is shown for every load, including load-more, and both callbacks
		// dismiss it.
		mMyProgressDialog.setTitle("加载中...");
		mMyProgressDialog.show();
		MyLog.e("发货单列表地址",Urls.GET_ORDER_LIST);
		// 加载更多操作
		if (!isRefresh) {// 当不是刷新操作的时候，这时才是加载更多操作
			// isRefresh false marks a footer-triggered load, so only then does the footer switch
			// to its spinner.
			showLoadingControl(true);// 正在加载更多
		}
		StringRequest request = new StringRequest(Method.POST,
				Urls.GET_SEND_PACKAGE_LIST, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// 消除刷新进度条
						isLoadingMore=false;
						// isLoadingMore is cleared before parsing, so even a reply that fails to
						// parse allows the next footer scroll to load again.
						mMyProgressDialog.dismiss();
						sendorder_list.onRefreshComplete();
						MyLog.e("发货单",response);
						dealwithResult(response);//对网上获取的数据进行处理
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// 消除刷新进度条
						if(isRefresh){
							sendorder_list.onRefreshComplete();
						}
						// On failure, the footer goes back to its idle text and nothing is
						// appended, so offset is unchanged and the same page is requested again on
						// the next attempt.
						isLoadingMore=false;
						showLoadingControl(false);
						mMyProgressDialog.dismiss();
						ToastModel.showToastInCenter("服务器异常，请稍后再试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// getParams is built when Volley sends the request, so it reads the type and
				// offset values as they are at send time.
				Map<String, String> map = new HashMap<String, String>();
				map.put("provider_id", DataSaveModel
						.getProvider_id(MySendOrder.this));
				// Tab index to status value: 0 gives "10", 1 gives "20", 2 gives "40" and 3 gives
				// "50". Any other type, such as 4, leaves the key out.
				if (type == 0) {
					map.put("orderPackageStatus", "10");//待发货
				} else if (type == 1) {//已发货
					map.put("orderPackageStatus", "20");
				} else if (type == 2) {//待到货
					map.put("orderPackageStatus", "40");
				} else if (type == 3) {//已到货
					map.put("orderPackageStatus", "50");//已到货
				}
				map.put("user_id", DataSaveModel.getUserId(MySendOrder.this) + "");
				// offset and limit page through the results. For example, the third page sends
				// offset 20 and limit 10.
				map.put("offset", offset + "");
				map.put("limit", pageSize + "");
				return map;
			};
		};
		// 添加request对象到请求队列中
		// A reply still pending for the previous tab or page is dropped, so it is never added to
		// the list cleared for this load.
		MyApplication.mApp.cancelPendingRequests("MySendOrder");
		MyApplication.mApp.addToRequestQueue(request, "MySendOrder");
	}

	/**
	 * 初始化
	 * */
	private void init() {
		// init must run before any load or click handler, since it looks up every view and creates
		// mData, which is never null after this.
		tv_waitpay = (TextView) findViewById(R.id.tv_waitpay);
		tv_wait_send = (TextView) findViewById(R.id.tv_wait_send);
		tv_have_send = (TextView) findViewById(R.id.tv_have_send);
		tv_have_finished = (TextView) findViewById(R.id.tv_have_finished);
		tv_all = (TextView) findViewById(R.id.tv_all);
		empty_view = findViewById(R.id.empty_view);
		TextView tips = (TextView) empty_view.findViewById(R.id.empty_tip);
		tips.setText("还没有相关订单哦~");

		waitpay_line = findViewById(R.id.waitpay_line);
		send_line = findViewById(R.id.send_line);
		have_send_line = findViewById(R.id.have_send_line);
		finish_line = findViewById(R.id.finish_line);
		all_line = findViewById(R.id.all_line);
		sendorder_list = (PullToRefreshListView) findViewById(R.id.sendorder_list);
		// The inner ListView carries the divider, item clicks and the footer; the pull-to-refresh
		// wrapper only handles the pull gesture and the scroll callback.
		mListView = sendorder_list.getRefreshableView();
		mListView.setDivider(new ColorDrawable(Color
				.parseColor("#F6F6F6")));
		mListView.setDividerHeight(ActivityModel.dip2px(this, 10));
		mListView.setOnItemClickListener(this);
		// The footer view is inflated once and reused; dealwithResult attaches it or detaches it
		// depending on whether more items remain.
		more_View = LayoutInflater.from(MySendOrder.this).inflate(
				R.layout.loadmore_layout, null);
		loading = (LinearLayout) more_View.findViewById(R.id.llyt_loading);
		more_Text = (TextView) more_View.findViewById(R.id.txt_more);
		mData=new ArrayList<MyFahuoBean>();
		tv_waitpay.setOnClickListener(this);
		tv_wait_send.setOnClickListener(this);
		tv_have_send.setOnClickListener(this);
		tv_have_finished.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		// 设置下拉刷新的回调方法
		sendorder_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// A pull-down restarts the current tab from offset zero, keeping type
						// unchanged.
						isRefresh=true;
						mData.clear();
						if (adapter != null) adapter.notifyDataSetChanged();
						offset=0;
						loadData();
					}
				});
		sendorder_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(mData!=null&&mData.size()>0){
					try {
						// A load-more starts only when the footer is the last visible row and no
						// load is pending. If the footer is not attached, getPositionForView does
						// not match a visible position, so nothing is loaded once all items are
						// shown.
						if (!isLoadingMore && (view.getPositionForView(more_View)==view.getLastVisiblePosition())) {
							isRefresh=false;
							if (ActivityModel.isNetAvailable()) {
								isLoadingMore=true;
								loadData();
							}else{
								ToastModel.showToastInCenter("请检查网络");
							}
						}
					} catch (Exception e) {
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {//do nothing...
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each tab case highlights its own label and underline, scrolls to the top, then clears
		// mData and resets offset before loading with its type.
		switch (v.getId()) {
		// The title bar's back button closes the screen.
		case R.id.top_ibtn:
			finish();
			break;
		case R.id.tv_all:
			mListView.setSelection(0);
			tv_waitpay.setTextColor(getResources().getColor(R.color.black));
			tv_wait_send.setTextColor(getResources().getColor(R.color.black));
			tv_have_send.setTextColor(getResources().getColor(R.color.black));
			tv_have_finished.setTextColor(getResources().getColor(
					R.color.black));
			tv_all.setTextColor(getResources().getColor(R.color.order_text_red));
			waitpay_line.setVisibility(View.INVISIBLE);
			send_line.setVisibility(View.INVISIBLE);
			have_send_line.setVisibility(View.INVISIBLE);
			finish_line.setVisibility(View.INVISIBLE);
			all_line.setVisibility(View.VISIBLE);

			isRefresh=true;
			mData.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
			type=4;
			offset=0;
			loadData();
			break;
		case R.id.tv_waitpay:
			mListView.setSelection(0);
			tv_waitpay.setTextColor(getResources().getColor(
					R.color.order_text_red));
			tv_wait_send.setTextColor(getResources().getColor(R.color.black));
			tv_have_send.setTextColor(getResources().getColor(R.color.black));
			tv_have_finished.setTextColor(getResources().getColor(
					R.color.black));
			tv_all.setTextColor(getResources().getColor(R.color.black));
			waitpay_line.setVisibility(View.VISIBLE);
			send_line.setVisibility(View.INVISIBLE);
			have_send_line.setVisibility(View.INVISIBLE);
			finish_line.setVisibility(View.INVISIBLE);
			all_line.setVisibility(View.INVISIBLE);

			isRefresh=true;
			mData.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
			type=0;
			offset=0;
			loadData();
			break;
		case R.id.tv_wait_send:
			mListView.setSelection(0);
			tv_waitpay.setTextColor(getResources().getColor(R.color.black));
			tv_wait_send.setTextColor(getResources().getColor(
					R.color.order_text_red));
			tv_have_send.setTextColor(getResources().getColor(R.color.black));
			tv_have_finished.setTextColor(getResources().getColor(
					R.color.black));
			tv_all.setTextColor(getResources().getColor(R.color.black));
			waitpay_line.setVisibility(View.INVISIBLE);
			send_line.setVisibility(View.VISIBLE);
			have_send_line.setVisibility(View.INVISIBLE);
			finish_line.setVisibility(View.INVISIBLE);
			all_line.setVisibility(View.INVISIBLE);

			isRefresh=true;
			mData.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
			type=1;
			offset=0;
			loadData();
			break;
		case R.id.tv_have_send:
			mListView.setSelection(0);
			tv_waitpay.setTextColor(getResources().getColor(R.color.black));
			tv_wait_send.setTextColor(getResources().getColor(R.color.black));
			tv_have_send.setTextColor(getResources().getColor(
					R.color.order_text_red));
			tv_have_finished.setTextColor(getResources().getColor(
					R.color.black));
			tv_all.setTextColor(getResources().getColor(R.color.black));
			waitpay_line.setVisibility(View.INVISIBLE);
			send_line.setVisibility(View.INVISIBLE);
			have_send_line.setVisibility(View.VISIBLE);
			finish_line.setVisibility(View.INVISIBLE);
			all_line.setVisibility(View.INVISIBLE);

			isRefresh=true;
			mData.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
			type=2;
			offset=0;
			loadData();
			break;
		case R.id.tv_have_finished:
			mListView.setSelection(0);
			tv_waitpay.setTextColor(getResources().getColor(R.color.black));
			tv_wait_send.setTextColor(getResources().getColor(R.color.black));
			tv_have_send.setTextColor(getResources().getColor(R.color.black));
			tv_have_finished.setTextColor(getResources().getColor(
					R.color.order_text_red));
			tv_all.setTextColor(getResources().getColor(R.color.black));
			waitpay_line.setVisibility(View.INVISIBLE);
			send_line.setVisibility(View.INVISIBLE);
			have_send_line.setVisibility(View.INVISIBLE);
			finish_line.setVisibility(View.VISIBLE);
			all_line.setVisibility(View.INVISIBLE);

			isRefresh=true;
			mData.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
			type=3;
			offset=0;
			loadData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position counts the list's header rows, so they are subtracted first. A tap on the
		// footer gives an index equal to mData.size() and is ignored, as is any header tap.
		int index = position - mListView.getHeaderViewsCount();
		if (index < 0 || index >= mData.size()) {
			return;
		}
		Intent intent=new Intent(MySendOrder.this, OrderDetail.class);
		intent.putExtra("packagebean", mData.get(index));
		startActivity(intent);
	}
}
