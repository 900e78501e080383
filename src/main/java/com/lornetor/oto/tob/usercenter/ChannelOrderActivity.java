/*
 * Shows a paged, pull-to-refresh list of one subordinate user's orders. startAction passes the
 * subordinate id as an Intent extra, and requestParams reads it back and posts a signed JSON
 * request with the current page number and page size. onResponse hands the returned array to
 * receData, which fills mList, the list the adapter displays. nextPin, totalCount and isMore carry
 * the paging state between calls: pulling down resets them to page 0, and pulling up advances the
 * page only while isMore is true. Each response ends the refreshing state, and a delayed handler
 * message ends it as a fallback.
 */
package com.lornetor.oto.tob.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.ChannelOrderAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.ChannelOrderInfo;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 户详情-订单列表
 */
public class ChannelOrderActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	
	private PullToRefreshListView my_channel_order_pullList;
	private final String className = "com.lornetor.oto.tob.usercenter.ChannelOrderActivity";
	private ChannelOrderAdapter channelOrderAdapter;
	/**
	 * The adapter holds this same list, so it is cleared and appended in place and
	 * notifyDataSetChanged is enough to show the changes.
	 */
	private List<ChannelOrderInfo> mList = new ArrayList<ChannelOrderInfo>();
	private ListView listView;
	private final String TAG = "ChannelOrderActivity";
	private int limit = 10;// 每页显示范围
	/**
	 * Starts at 0 and is sent as PageNo. Page 0 replaces the list contents; later pages append to
	 * it.
	 */
	private int nextPin = 0;// 当前页码数
	/**
	 * Total reported by the server, compared with mList.size() to set isMore.
	 */
	private int totalCount = 0;// 总的信息数
	private boolean isMore = true;//true还有更多，false没有更多
	private View empty_view;
	
	/**
	 * 消息刷新完成
	 */
	private static final int REFRESH_COMLIT = 559156;
	
	/**
	 * 消息Handler
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only REFRESH_COMLIT is handled. It ends the refreshing animation, whether it is sent
			// at once when there is no more data or 5 seconds after a pull-down.
			switch (msg.what) {
			case REFRESH_COMLIT:
				my_channel_order_pullList.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 启动方法
	 * 
	 * @param context
	 * @param BuyerUserId
	 */
	public static void startAction(Context context, int BuyerUserId) {
		Intent intent = new Intent(context, ChannelOrderActivity.class);
		// The key must match the one read in requestParams, which falls back to 0 if the extra is
		// missing.
		intent.putExtra("SubordinateUserId", BuyerUserId);
		context.startActivity(intent);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.channel_order);
		setRequestParams(className);
	    initData();
    }

	/**
	 * Relies on initView having already assigned my_channel_order_pullList, since it is used here.
	 */
	private void initData() {
		channelOrderAdapter = new ChannelOrderAdapter(this, mList);
		my_channel_order_pullList.setAdapter(channelOrderAdapter);
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("详细订单");
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		backIcon.setOnClickListener(this);
		
		my_channel_order_pullList = (PullToRefreshListView) findViewById(R.id.my_channel_order_pullList);
		listView = my_channel_order_pullList.getRefreshableView();
		
		// 设置模式，可以让拉出现刷新远程数据的实现
		my_channel_order_pullList.setOnRefreshListener(this);
		empty_view = findViewById(R.id.empty_view);

		// The first page is requested as soon as the views are bound, while nextPin is still 0.
		requestParams();
	}
	
	 /**
	  * 请求参数
	  */
	private void requestParams() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("appKey", RequestConfig.APP_KEY);
			obj.put("version", versionCode);
			obj.put("timeStamp", currentTime);
			obj.put("sign", signRequest(this));
			obj.put("SubordinateUserId", getIntent().getIntExtra("SubordinateUserId", 0));
			obj.put("ProviderUserId", DataSaveModel.getProvider_id(this));
			obj.put("SuperiorUserId", DataSaveModel.getUserId(this));
			// Paging values are sent as strings. For example, the first pull-up sends PageNo "1"
			// and PageSize "10".
			obj.put("PageNo", nextPin + "");
			obj.put("PageSize", limit + "");
        } catch (JSONException e) {
	        e.printStackTrace();
        }
		
		// This activity is both the response and the error listener; successful responses arrive
		// in onResponse.
		JsonStrPostRequest request = new JsonStrPostRequest(ChannelOrderActivity.this, Urls.GET_CHANNEL_ORDER, obj, this, this);
		
		MyApplication.mApp.addToRequestQueue(request, TAG);
		MyLog.e(MyLog.TAG, "渠道详情（订单列表数）---->" + Urls.GET_CHANNEL_ORDER + "参数：" + obj.toString());
	}
	
	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		MyLog.e(MyLog.TAG, "渠道详情（订单列表数）数据返回---->" + response.toString());
		// Ends the refresh indicator before parsing, so it stops even if parsing throws.
		my_channel_order_pullList.onRefreshComplete();
		
		try {
			// On a business failure the server's message is shown, the list is hidden and
			// empty_view takes its place.
			if (!response.getBoolean("isBizSuccess")) {
				ToastModel.showToastInCenter(response.getString("bizErrorMsg"));
				empty_view.setVisibility(View.VISIBLE);
				my_channel_order_pullList.setVisibility(View.GONE);
			} else {
				totalCount = response.getInt("totalCount");
				JSONArray objArr = new JSONArray(response.getString("data"));
				receData(objArr);
			}
        } catch (JSONException e) {
	        e.printStackTrace();
        }
		
	}
	
	private void receData(JSONArray objArr){
		List<ChannelOrderInfo> arrs = new ArrayList<ChannelOrderInfo>();
		try {
			// Every listed field is required. A missing key throws JSONException and abandons the
			// whole page before mList is touched.
			for (int i = 0; i < objArr.length(); i++) {
				ChannelOrderInfo cInfo = new ChannelOrderInfo();
				JSONObject obj = objArr.getJSONObject(i);
				cInfo.setExpressPrice(obj.getString("expressPrice"));
				cInfo.setCreateTime(obj.getString("createTime"));
				cInfo.setPrice(obj.getString("price"));
				cInfo.setCount(obj.getInt("count"));
				cInfo.setMayPayPrice(obj.getString("mayPayPrice"));
				cInfo.setTotalPrice(obj.getString("totalPrice"));
				cInfo.setOrderPackageStatusName(obj.getString("orderPackageStatusName"));
				cInfo.setOrderPackageStatus(obj.getInt("orderPackageStatus"));
				cInfo.setSrc(obj.getString("src"));
				cInfo.setOrderStatus(obj.getInt("orderStatus"));
				cInfo.setProductName(obj.getString("productName"));
				cInfo.setOrderId(obj.getInt("orderId"));
				cInfo.setSpecs(obj.getString("specs"));
				cInfo.setUserNote(obj.getString("userNote"));
				arrs.add(cInfo);
			}
			// Page 0 replaces the current rows; any other page appends to them.
			if (nextPin==0) {
				mList.clear();
			}
			mList.addAll(arrs);
			channelOrderAdapter.notifyDataSetChanged();
			// Example: with totalCount 25 and limit 10, mList holds 20 rows after pages 0 and 1,
			// so isMore stays true. After page 2 it holds 25 and isMore becomes false.
			if (mList.size() < totalCount) {
				isMore = true;
			} else {
				isMore = false;
			}
        } catch (JSONException e) {
	        e.printStackTrace();
        }
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:// 返回键
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		MyLog.e(MyLog.TAG, "onPullDownToRefresh---------");
		// 从头开始获取数据
		isMore = true;
		nextPin = 0;
		totalCount = 0;
		mList.clear();
		channelOrderAdapter.notifyDataSetChanged();
		
		requestParams();
		
		// Ends the refresh indicator after 5 seconds even if no response arrives.
		mHandler.sendEmptyMessageDelayed(REFRESH_COMLIT, 5000);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		MyLog.e(MyLog.TAG, "onPullUpToRefresh---------");
		
		// Only receData updates isMore, and it starts true, so a pull-up before any successful
		// response still advances the page.
		if (isMore) {
			nextPin++;
			requestParams();
		} else {
			ToastModel.showToastInCenter("没有更多订单数据.");
			// No request is sent here, so the refresh indicator has to be ended directly.
			mHandler.sendEmptyMessage(REFRESH_COMLIT);
		}
	}
}
