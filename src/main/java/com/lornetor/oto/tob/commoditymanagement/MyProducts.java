/*
 * Shows the seller's products as a paged list fetched from Urls.GET_MY_PRODUCTS, with
 * pull-to-refresh, load-more, add and open actions. setRequestParams posts provider_id, user_id,
 * limit and offset. onResponse checks the status and whether the page is empty, then getSuccess
 * merges the page into goodLists and setDataShow binds it. nextPin, totalCount and isLoad carry
 * the paging state between these calls. A local broadcast, a pull-down or a successful add resets
 * the offset to 0 so the next request starts again from page one.
 */
package com.lornetor.oto.tob.commoditymanagement;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.MyProductsAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.utils.MyLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * nextPin is both the number of items loaded and the next request's offset. limit is the page size
 * of 10, totalCount holds the server's "total", and isLoad tells pull-up whether more pages
 * remain.
 */
public class MyProducts extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/** 传递类名字符串 */
	private final String className = "com.lornetor.oto.tob.commoditymanagement.MyProducts";
	/** 当前类名 */
	private final String TAG = "MyProducts";

	/** 下拉刷新 */
	private PullToRefreshListView pullListView;

	/** listView */
	private ListView listView;

	/** listView适配器 */
	private MyProductsAdapter adapter;

	/** 数据源 */
	private List<GoodBean> goodLists;

	/** 总数量 */
	private int totalCount;

	/** 下一拉的值 */
	private int nextPin = 0;

	/** 查询的条数 */
	private int limit = 10;

	/** 是否加载有误数据标志位 */
	private boolean isLoad = false;

	/**
	 * The update broadcast sets this to false and onResponse sets it back to true; while it is
	 * false, onResume reloads the list.
	 */
	private boolean isRuning = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_products_layout);

		registerBroadcastReceiver();

		setRequestParams(className);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * The receiver only resets the offset and flags a reload; the request itself is sent later, in
	 * onResume.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("update.mine.productlist")) {
				nextPin = 0;
				isRuning = false;
			}
		}
	};

	public void registerBroadcastReceiver() {
		ActivityModel.getLocalBroadcastManager(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("update.mine.productlist");
		MyApplication.mApp.mLocalBroadcastManager.registerReceiver(receiver,
				mFilter);
	}

	/**
	 * Because the receiver set nextPin to 0, this reload fetches page one.
	 */
	protected void onResume() {
		if (!isRuning)
			setRequestParams(className);
		super.onResume();
	}

	/** 最外层布局 */
	private LinearLayout mResultLayout;

	/**
	 * Puts the empty-result layout into the inherited noneDate container, wires refresh and item
	 * clicks, and shows noneNet only when no network is available.
	 */
	@SuppressLint("InflateParams")
	protected void initView() {
		super.initView();

		titleText.setText("我的商品");
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		backIcon.setOnClickListener(this);
		clickIcon.setVisibility(View.VISIBLE);
		clickIcon.setBackgroundResource(R.drawable.btn_tianjia);
		clickIcon.setOnClickListener(this);

		pullListView = ((PullToRefreshListView) findViewById(R.id.my_product_pullList));
		listView = pullListView.getRefreshableView();

		mResultLayout = (LinearLayout) findViewById(R.id.my_producyt_content);

		LinearLayout none = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.none_select_good_layout, null);
		noneDate.addView(none);

		// 设置刷新事件
		pullListView.setOnRefreshListener(this);
		// 列表item点击事件
		listView.setOnItemClickListener(this);

		if (!ActivityModel.isNetAvailable())
			noneNet.setVisibility(View.VISIBLE);
		else
			noneNet.setVisibility(View.GONE);
	}

	/**
	 * Returns false without sending anything when the base check fails. Otherwise it shows the
	 * progress dialog and queues a request tagged TAG, whose reply arrives in onResponse.
	 */
	public boolean setRequestParams(String className) {
		if (!super.setRequestParams(className))
			return false;

		// 显示进度框
		setProgressDialogShow(className);

		// 请求数据
		Map<String, String> params = new HashMap<String, String>();
		params.put("provider_id", DataSaveModel.getProvider_id(this));
		params.put("user_id", DataSaveModel.getUserId(this));
		params.put("limit", limit + "");
		// An offset of 0 asks for the first page; once 10 items are loaded, 10 asks for the next
		// page.
		params.put("offset", nextPin + "");

		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Urls.GET_MY_PRODUCTS, params, this, this);
		MyApplication.mApp.addToRequestQueue(request, TAG);
		return true;
	}

	@Override
	public void onResponse(JSONObject response) {
		MyLog.e(MyLog.TAG, "商品管理列表数据--->" + response.toString());
		// The progress dialog and the refresh indicator are closed once the dialog is showing,
		// a broadcast-triggered reload included.
		if (mMyProgressDialog.isShowing()) {
			mMyProgressDialog.dismiss();
			pullListView.onRefreshComplete();
		}
		isRuning = true;
		try {
			// 如果返回状态不是200：显示错误信息
			if (response.getInt("status") != 200) {
				showListView(false);
				ToastModel.showToastInCenter(response.getString("errormsg"));
			} else {
				// 如果list为空，显示没有内容
				if (TransformControl.getStdclassJson(response).getString("list")
						.length() <= 2
						|| TransformControl.getGoodList(response) == null
						|| TransformControl.getGoodList(response).size() <= 0) {
					// A "list" text of at most 2 characters, such as "[]", or a null or empty
					// parsed list counts as no products.
					showListView(false);
				} else {
					showListView(true);
					// 返回正确的json数据：则解析数据
					totalCount = TransformControl.getStdclassJson(response)
							.getInt("total");
					// totalCount must be set before getSuccess, which compares it with the loaded
					// count.
					getSuccess(response);
				}
			}
			
		} catch (Exception e) {
			// Any parsing or key error hides the list and shows a generic toast.
			showListView(false);
			Log.e("malls", String.valueOf(e.getMessage()));
			ToastModel.showToastInCenter("数据异常");
		}
	}

	/**
	 * Cancels requests queued under the same TAG that setRequestParams uses.
	 */
	protected void onStop() {
		MyApplication.mApp.cancelPendingRequests(TAG);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		MyApplication.mApp.mLocalBroadcastManager.unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * An offset above 0 appends the page to goodLists; an offset of 0 replaces the list. nextPin
	 * then becomes the loaded count. With a total of 25, pages bring the count to 10, 20 and 25.
	 * The first two leave items to load and keep Mode.BOTH; the last switches to PULL_FROM_START,
	 * which disables pull-up.
	 */
	public void getSuccess(JSONObject jsonObject) throws Exception {
		if (nextPin > 0)
			goodLists.addAll(TransformControl.getGoodList(jsonObject));
		else
			goodLists = TransformControl.getGoodList(jsonObject);

		nextPin = goodLists.size();
		if (totalCount - nextPin > 0) {
			isLoad = true;
			pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			isLoad = false;
			pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		setDataShow();
	}

	public void setDataShow() {
		// A count within one page means goodLists was just replaced by a new list, so a new
		// adapter is built around it. A larger count, such as 20 after a second page, means the
		// same list grew, so notifying the adapter is enough.
		if (adapter == null || nextPin <= limit) {
			adapter = null;
			adapter = new MyProductsAdapter(this, goodLists);
			listView.setAdapter(adapter);
		} else
			adapter.notifyDataSetChanged();
		return;
	}

	public void showListView(boolean isShow) {
		noneDate.setVisibility(isShow ? View.GONE : View.VISIBLE);
		mResultLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon closes the screen. The three other handled ids open the add screen with
		// request code 1002, and two of them also log an analytics event.
		case R.id.top_ibtn:
			finish();
			break;
		case R.id.top_goodscenter_ibtn:
			MobclickAgent.onEvent(this, "addGoods_button_click");
			AddOrChangeGoodActivity.startAction(MyProducts.this,
					1002, false, "", null);
			break;
		case R.id.from_new_product:
			AddOrChangeGoodActivity.startAction(MyProducts.this,
					1002, false, "", null);
			break;
		case R.id.add_good:
			MobclickAgent.onEvent(this, "addGoods_button_click");
			AddOrChangeGoodActivity.startAction(MyProducts.this,
					1002, false, "", null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Code 1002 matches the add launches in onClick; a successful add reloads from offset
			// 0.
			case 1002:
				nextPin = 0;
				isRuning = true;
				setRequestParams(className);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GoodBean goodInof = goodLists.get(position);
		PreviewGoodActivity.startAction(this, goodInof.getPro_id() + "");
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no network no request is sent, so the indicator has to be closed here.
		if (!ActivityModel.isNetAvailable()) {
			ToastModel.showToastInCenter("网络未连接!");
			pullListView.onRefreshComplete();
		} else {
			nextPin = 0;
			setRequestParams(className);
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// isLoad is false once all totalCount items are loaded, so the indicator closes without a
		// request.
		if (!isLoad) {
			pullListView.onRefreshComplete();
		} else {
			// Asks for the next page at offset nextPin; getSuccess then appends it.
			if (goodLists != null && goodLists.size() > 0)
				setRequestParams(className);
		}
	}

}
