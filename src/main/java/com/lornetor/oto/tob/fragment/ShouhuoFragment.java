/*
 * Shows a paged list of the user's orders, filtered by one of six status tabs, inside a
 * pull-to-refresh list. Every load goes through setRequestParams, which posts the user id, status
 * code, page size and offset to the server. The shared listener passes each reply to
 * dealWithResult, which appends the parsed orders to mData and then shows the load-more footer or
 * the empty view. Tab clicks, local broadcasts, the detail screen's result and the REFRESH_DATA
 * message each call initClick to reset the tabs and list, then set a new type and reload. The
 * Volley listeners are built in init, so init must run before the first request.
 */
package com.lornetor.oto.tob.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.MyOrderAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.MyOrderBean;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.custom.MyProgressDialog;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.libpull.PullToRefreshBase;
import com.lornetor.oto.tob.libpull.PullToRefreshListView;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.usercenter.MyOrderDetail;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles two kinds of click: a row click opens that order's detail, and a tab click switches the
 * status filter.
 */
public class ShouhuoFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private LayoutInflater mInflater;// 用于加载布局
	private View contentView;
	private TextView first_tv,two_tv,three_tv,four_tv,five_tv,six_tv;
	private View first_line,two_line,three_line,four_line,five_line,six_line;
	private MyProgressDialog mMyProgressDialog;
	private View empty_view;
	private TextView empty_tip;
	
	private PullToRefreshListView order_list;
	private ListView mListView;

	private MyOrderAdapter adapter;
	private List<MyOrderBean> mData;
	/**
	 * Sent as the request's limit, so each page asks for up to 10 orders.
	 */
	private int pagesize=10;
	/**
	 * The server's total for the current status, read from stdclass.total and compared with
	 * mData.size() to decide whether more pages remain.
	 */
	private int totalCount;
	/**
	 * Count of orders already loaded, sent as the request offset; with 10 loaded, the next page
	 * asks from item 10.
	 */
	private int offset=0;
	/**
	 * Status code sent to the server: 0 for the first tab, and 10, 20, 40, 45 or -5 for the
	 * others.
	 */
	private int type=0;
	
	private View more_View;
	private LinearLayout loading; // 出现加载更多时的按钮
	private TextView more_Text;   // 加载更多时的文字提示
	/**
	 * Set false once mData holds all totalCount orders, after which scrolling only shows a toast;
	 * tab clicks, pull-to-refresh and the payment broadcast set it true again.
	 */
	private boolean isMoreData = true;
	
	/**
	 * Codes for mHandler's message.what.
	 */
	public static final int ITEM_OCLICK=145283;
	public static final int REFRESH_DATA=554115;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses the inflater from onCreate with no parent, so the layout's root params are not
		// applied.
		contentView=mInflater.inflate(R.layout.my_order_layout, null);
		init();
		
		ActivityModel.getLocalBroadcastManager(getActivity());
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("change.order.status"); 
		mFilter.addAction("zhifubao.pay.sucess");
		// Registered here and unregistered in onDestroyView, so the receiver lives only as long as
		// the view.
		MyApplication.mApp.mLocalBroadcastManager.registerReceiver(receiver, mFilter);
		
		// Each new view starts on the first status at the start of the list.
		type=0;
		offset=0;
		setRequestParams();
		
		return contentView;
	}
	
	@Override
	public void onDestroyView() {
		MyApplication.mApp.mLocalBroadcastManager.unregisterReceiver(receiver);
		super.onDestroyView();
	}
	
	private void init() {
		first_tv=(TextView) contentView.findViewById(R.id.first_tv);
		two_tv=(TextView) contentView.findViewById(R.id.two_tv);
		three_tv=(TextView) contentView.findViewById(R.id.three_tv);
		four_tv=(TextView) contentView.findViewById(R.id.four_tv);
		five_tv=(TextView) contentView.findViewById(R.id.five_tv);
		six_tv=(TextView) contentView.findViewById(R.id.six_tv);
		
		first_line=contentView.findViewById(R.id.first_line);
		two_line=contentView.findViewById(R.id.two_line);
		three_line=contentView.findViewById(R.id.three_line);
		four_line=contentView.findViewById(R.id.four_line);
		five_line=contentView.findViewById(R.id.five_line);
		six_line=contentView.findViewById(R.id.six_line);
		
		mMyProgressDialog = new MyProgressDialog(getActivity());
		order_list=(PullToRefreshListView) contentView.findViewById(R.id.order_list);
		
		empty_view=contentView.findViewById(R.id.empty_view);
		empty_tip=(TextView) empty_view.findViewById(R.id.empty_tip);
		empty_tip.setText("您还没有相关订单哦~");
		
		more_View = mInflater.inflate(R.layout.loadmore_layout, null);
		loading = (LinearLayout) more_View.findViewById(R.id.llyt_loading);
		more_Text = (TextView) more_View.findViewById(R.id.txt_more);
		// The inner ListView carries the adapter, the footer and the divider settings.
		mListView = order_list.getRefreshableView();
		
		mListView.setDivider(new ColorDrawable(Color.parseColor("#F6F6F6")));
		// A 10dp gap between orders, converted to pixels.
		mListView.setDividerHeight(ActivityModel.dip2px(getActivity(), 10));// 设置分割线的高度
		mListView.setOnItemClickListener(this);
		
		first_tv.setOnClickListener(this);
		two_tv.setOnClickListener(this);
		three_tv.setOnClickListener(this);
		four_tv.setOnClickListener(this);
		five_tv.setOnClickListener(this);
		six_tv.setOnClickListener(this);
		mData=new ArrayList<MyOrderBean>();
		
		// 下拉刷新
		order_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {	
				// Cleared before the request so the reply's addAll rebuilds the list from the
				// first page.
				mData.clear();
				offset = 0;
				isMoreData = true;
				setRequestParams();
			}
		});
		// 加载更多
		order_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With no orders loaded there is no footer to test, so the check is skipped.
				if (mData != null && mData.size() > 0) {
					try {
						// 底部的加载更多项可见且还有更多数据时，加载下一页
						if (view.getPositionForView(more_View) == view.getLastVisiblePosition() && isMoreData) {
							if (ActivityModel.isNetAvailable()) {
								// The next page starts after the loaded items; with 20 shown,
								// offset becomes 20.
								offset=mData.size();
								setRequestParams();
							} else {
								ToastModel.showToastInCenter("请检查网络");
							}
						} else if (!isMoreData) {
							ToastModel.showToastInCenter("没有更多数据。");
						}
					} catch (Exception e) {

					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
		listener=new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The dialog is dismissed on both success and error, so the one shown by
				// setRequestParams never stays open.
				mMyProgressDialog.dismiss();
				MyLog.e(MyLog.TAG, "订单管理数据-->类型State："+type+"第"+offset+"页"+response.toString());
				Util.w("订单管理数据-->类型State："+type+"第"+offset+"页"+response.toString());
				dealWithResult(response);
			}
		};
		
		errorListener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mMyProgressDialog.dismiss();
				ToastModel.showToastInCenter("服务器异常");
			}
		};
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the detail screen started with request code 105 switches
		// the list to the second tab, type 10.
		if(resultCode==Activity.RESULT_OK && requestCode==105){
			initClick();
			two_tv.setTextColor(getResources().getColor(R.color.watermelon_red));
			// 0 is View.VISIBLE.
			two_line.setVisibility(0);
			mData.clear();
			type=10;
			setRequestParams();
		}
	}
	
	private Response.Listener<JSONObject> listener;
	private Response.ErrorListener errorListener;

	private void dealWithResult(JSONObject jsonObject){
		try {
			int status=jsonObject.getInt("status");
			// The list JSON is extracted before the status is checked, but it is only parsed on a
			// 200 reply.
			String listjson=TransformControl.getListjson(jsonObject.toString());
			if(status==200) {
				totalCount = jsonObject.getJSONObject("stdclass").getInt("total");
				MyLog.e(MyLog.TAG, "totalCount=="+totalCount);
				// The empty view appears only when the server reports no orders and nothing was
				// loaded earlier for this filter.
				if(totalCount==0 && mData.size()==0){
					order_list.onRefreshComplete();
					order_list.setVisibility(View.GONE);
					empty_view.setVisibility(View.VISIBLE);
				}else{
					order_list.onRefreshComplete();
					order_list.setVisibility(View.VISIBLE);
					empty_view.setVisibility(View.GONE);
					// Example with total 25: replies of 10 and 10 leave mData at 20, below 25, so
					// the footer stays; the third reply brings 25, so isMoreData turns false and
					// the footer is removed.
					if(totalCount>0){
						Gson gson=new Gson();
						List<MyOrderBean> miniData=gson.fromJson(listjson, new TypeToken<List<MyOrderBean>>(){}.getType());
						if(miniData.size()>0){
							mData.addAll(miniData);
							offset=mData.size(); // 更新分页位置
							
							if (mData.size() < totalCount) { // 分页加载的数据不足，显示加载更多选项
								// Checking the footer count keeps the footer from being added
								// twice across pages.
								if (mListView.getFooterViewsCount() == 0) {
									mListView.addFooterView(more_View);
									// Starts the footer in its text state instead of the spinner.
									showLoadingControl(false);
								}
							} else { // 分页加载的数据已经全部加载完毕，隐藏加载更多选项
								isMoreData=false;// 没有更多数据，不再加载更多
								if (mListView.getFooterViewsCount() != 0) {
									mListView.removeFooterView(more_View);
								}
							}
							setData();
						}else
							ToastModel.showToastInCenter("没有更多数据。");
					}
				}
				
			}else{
				// Any non-200 status hides the list and shows the empty view, even if orders were
				// loaded before.
				order_list.onRefreshComplete();
				order_list.setVisibility(View.GONE);
				empty_view.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setData() {
		// The adapter wraps mData itself, so later pages only need notifyDataSetChanged; onStart
		// nulls it, so after a restart a new adapter is built and set.
		if(adapter==null){
			adapter=new MyOrderAdapter(getActivity(), mData,mHandler); 
			mListView.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}

	}
	
	// 加载更多时的控制 true表示显示加载中，false表示显示文字提示
	public void showLoadingControl(boolean isShow) {
		// true shows the loading row and hides the text; false does the opposite.
		more_Text.setVisibility(isShow ? View.GONE : View.VISIBLE);
		loading.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past mData.size(), such as the load-more footer, are ignored so
		// mData.get cannot go out of range.
		if (position >= mData.size()) {
			return;
		}
		// The click is routed through mHandler, which opens the detail screen.
		Message msg=new Message();
		msg.arg1=position;
		msg.what=ITEM_OCLICK;
		mHandler.sendMessage(msg);
	}

	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ITEM_OCLICK:
				int position=msg.arg1;
				Intent intent=new Intent(getActivity(),MyOrderDetail.class);
				// The bean goes across as Serializable; result code 105 is matched in
				// onActivityResult.
				intent.putExtra("myordebean", (Serializable)mData.get(position));
				intent.putExtra("isFromShouhuo", true);
				startActivityForResult(intent, 105);
				break;
			// REFRESH_DATA is not sent from this class; mHandler is handed to MyOrderAdapter in
			// setData, which sends it after cancelling. Back to the first tab from an empty list.
			case REFRESH_DATA:
				initClick();
				first_tv.setTextColor(getResources().getColor(R.color.watermelon_red));
				first_line.setVisibility(View.VISIBLE);
				type=0;
				offset=0;
				setRequestParams();
				break;
			default:
				break;
			}
		}
	};
	BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// isAdded guards getResources and the view updates, which need an attached fragment.
			if (intent.getAction().equals("change.order.status")) {
				if(isAdded()){
					initClick();
					mListView.setSelection(0);
					first_tv.setTextColor(getResources().getColor(R.color.watermelon_red));
					first_line.setVisibility(View.VISIBLE);
					type=0;
					// offset was already reset to 0 by initClick.
					setRequestParams();
				}
			}else if(intent.getAction().equals("zhifubao.pay.sucess")){
				if(isAdded()){
					initClick();
					three_tv.setTextColor(getResources().getColor(R.color.watermelon_red));
					three_line.setVisibility(View.VISIBLE);
					isMoreData=true;
					type=20;
					setRequestParams();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Each tab starts with paging allowed again.
		isMoreData=true;
		initClick();
		switch (v.getId()) {
		case R.id.first_tv:
			first_tv.setTextColor(getResources().getColor(R.color.watermelon_red));
			first_line.setVisibility(View.VISIBLE);
			type=0;
			setRequestParams();
			break;
		case R.id.two_tv:
			two_tv.setTextColor(getResources().getColor(R.color.watermelon_red));
			two_line.setVisibility(View.VISIBLE);
			type=10;
			setRequestParams();
			break;
		case R.id.three_tv:
			three_tv.setTextColor(getResources().getColor(R.color.watermelon_red));
			three_line.setVisibility(View.VISIBLE);
			type=20;
			setRequestParams();
			break;
		case R.id.four_tv:
			four_tv.setTextColor(getResources().getColor(R.color.watermelon_red));
			four_line.setVisibility(View.VISIBLE);
			type=40;
			setRequestParams();
			break;
		case R.id.six_tv:
			six_tv.setTextColor(getResources().getColor(R.color.watermelon_red));
			six_line.setVisibility(View.VISIBLE);
			type=-5;
			setRequestParams();
			break;
		case R.id.five_tv:
			five_tv.setTextColor(getResources().getColor(R.color.watermelon_red));
			five_line.setVisibility(View.VISIBLE);
			type=45;
			setRequestParams();
			break;

		default:
			break;
		}
	}

	/**
	 * Resets every tab to black with its underline hidden, scrolls to the top, zeroes offset and
	 * empties mData. The adapter is notified so old rows disappear before the new reply arrives.
	 * Callers then highlight one tab and request its data.
	 */
	private void initClick() {
		mListView.setSelection(0);
		first_tv.setTextColor(getResources().getColor(R.color.black));
		two_tv.setTextColor(getResources().getColor(R.color.black));
		three_tv.setTextColor(getResources().getColor(R.color.black));
		four_tv.setTextColor(getResources().getColor(R.color.black));
		five_tv.setTextColor(getResources().getColor(R.color.black));
		six_tv.setTextColor(getResources().getColor(R.color.black));
		first_line.setVisibility(View.INVISIBLE);
		two_line.setVisibility(View.INVISIBLE);
		three_line.setVisibility(View.INVISIBLE);
		four_line.setVisibility(View.INVISIBLE);
		five_line.setVisibility(View.INVISIBLE);
		six_line.setVisibility(View.INVISIBLE);
		offset=0;
		mData.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// With adapter null, the next setData creates a new adapter and sets it on the list.
		adapter=null;
	}
	
	public void setRequestParams(){
		// The dialog is created in init, so a call made before init skips it instead of failing.
		if (mMyProgressDialog != null) {
			mMyProgressDialog.setTitle("加载中");
			mMyProgressDialog.show();
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", DataSaveModel.getUserId(getActivity())); 
		// The current tab's status code, sent as text.
		map.put("status", type+"");
		map.put("limit", pagesize+"");
		map.put("offset", offset+"");
		map.put("FromWhere", "R");

		for (Map.Entry<String, String> m : map.entrySet()) {
			MyLog.e(MyLog.TAG, "订单管理请求参数--->"+ m.getKey() + "=" + m.getValue());
		}
		MyLog.e("url", Urls.NEW_SHOUHUO_LIST);
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Urls.NEW_SHOUHUO_LIST, map, listener,
				errorListener);
		// The tag "order" is what cancelPendingRequests matches.
		request.setTag("order");
		// A reply still pending for the previous tab or page is dropped, so it is never added to
		// the list cleared for this load.
		MyApplication.mApp.cancelPendingRequests("order");
		// The request is queued after the cancel, so it is not cancelled along with the older
		// ones.
		MyApplication.mApp.getmRequestQueue().add(request);
	}
}
