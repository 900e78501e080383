/*
 * Shows the provider's products in pages of limit items in a two-way pull list: pull-down reloads
 * from the start, and pull-up loads the next page while isLoad is set. setRequestParams posts
 * provider_id, limit and offset nextPin, and the reply comes back through onResponse. onResponse
 * checks the status and the list, then getSuccess replaces or extends goodLists and setDataShow
 * rebinds or notifies the adapter. A local broadcast with action update.mine.productlist and a
 * result with request code 1002 both reset nextPin to 0 and reload. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.lornetor.oto.tob.usercenter;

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
import com.lornetor.oto.tob.model.VolleyResponseHelper;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.usercenter.goods.AddOrEditProductActivity;
import com.lornetor.oto.tob.usercenter.goods.PreviewGoodActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * Desc:我的商品列表
 */
public class MyProducts extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Stays null until the first non-empty page; replaced when nextPin is 0 and extended
	 * otherwise.
	 */
	private List<GoodBean> goodLists;
	private MyProductsAdapter adapter;
	private LinearLayout mResultLayout;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private int totalCount;
	/**
	 * Offset of the next request; set to goodLists.size() after each page and back to 0 for a
	 * reload.
	 */
	private int nextPin = 0;
	private int limit = 10;
	/**
	 * True while total exceeds the items loaded; pull-up requests a page only when it is set.
	 */
	private boolean isLoad = false;

	/**
	 * The receiver is registered before the first page request, so an update broadcast arriving
	 * during the first load also triggers a reload.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_products_layout);
		registerBroadcastReceiver();
		setRequestParams();
	}

	/**
	 * Unregistering here pairs with the registration in onCreate on the same application-wide
	 * manager.
	 */
	@Override
	protected void onDestroy() {
		MyApplication.mApp.mLocalBroadcastManager.unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Listens for the product-list update action on the manager held by MyApplication.mApp.
	 */
	public void registerBroadcastReceiver() {
		// Called ahead of the registration that uses MyApplication.mApp.mLocalBroadcastManager.
		ActivityModel.getLocalBroadcastManager(this);

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("update.mine.productlist");
		MyApplication.mApp.mLocalBroadcastManager.registerReceiver(receiver, mFilter);
	}

	/**
	 * Sets the title and the back and add icons, binds the pull list and its listeners, and adds
	 * the empty-state layout to noneDate.
	 */
	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		super.initView();

		titleText.setText("我的商品");
		backIcon.setBackgroundResource(R.drawable.btn_back_center);
		backIcon.setOnClickListener(this);
		clickIcon.setVisibility(View.VISIBLE);
		clickIcon.setBackgroundResource(R.drawable.btn_tianjia);
		clickIcon.setOnClickListener(this);

		pullListView = (PullToRefreshListView) findViewById(R.id.my_product_pullList);
		listView = pullListView.getRefreshableView();
		mResultLayout = (LinearLayout) findViewById(R.id.my_producyt_content);
		// This empty-state view is added to noneDate, which showListView(false) makes visible.
		LinearLayout none = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.none_select_good_layout, null);
		noneDate.addView(none);

		pullListView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);

		if (!ActivityModel.isNetAvailable()) {
			noneNet.setVisibility(View.VISIBLE);
		} else {
			noneNet.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts a request for limit items from offset nextPin; this activity is passed as the
	 * request's callbacks, so the reply reaches onResponse.
	 */
	@Override
	public void setRequestParams() {
		super.setRequestParams();

		Map<String, String> params = new HashMap<String, String>();
		params.put("provider_id", DataSaveModel.getProvider_id(this));
		params.put("limit", "" + limit);
		params.put("offset", "" + nextPin);
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Urls.GET_MY_PRODUCTS, params, this, this);
		MyApplication.mApp.getmRequestQueue().add(request);
	}

	/**
	 * A list string of at most two characters, such as the empty array "[]", counts as no data and
	 * shows the empty view; any exception while reading shows a toast.
	 */
	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		// Completed first so the pull indicator stops whether the reply succeeds, fails or throws.
		pullListView.onRefreshComplete();
		try {
			if (response.getInt("status") != 200) {
				ToastModel.showToastInCenter(VolleyResponseHelper.getMessage(
						response.getInt("status"), this));
				return;
			} else {
				if (TransformControl.getStdclassJson(response).getString("list")
						.length() > 2) {
					if (TransformControl.getGoodList(response) != null
							&& TransformControl.getGoodList(response).size() > 0) {
						showListView(true);
						// total is read only when the page is non-empty, so an empty reply leaves
						// the previous totalCount in place.
						totalCount = TransformControl.getStdclassJson(response)
								.getInt("total");
						getSuccess(response);
					} else {
						showListView(false);
					}
				} else {
					showListView(false);
				}
			}

		} catch (Exception e) {
			Log.e("malls", String.valueOf(e.getMessage()));
			ToastModel.showToastInCenter("数据异常");
		}
	}

	/**
	 * With nextPin 0 the list is replaced, otherwise the page is appended; e.g. total 25 and
	 * nextPin 20 keeps BOTH, and after the last 5 items nextPin is 25 and only pull-down remains.
	 */
	public void getSuccess(JSONObject jsonObj) throws Exception {
		if (nextPin > 0) {
			goodLists.addAll(TransformControl.getGoodList(jsonObj));
		} else {
			goodLists = TransformControl.getGoodList(jsonObj);
		}

		nextPin = goodLists.size();

		if ((totalCount - nextPin) > 0) {
			isLoad = true;
			pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			isLoad = false;
			pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}

		setDataShow();
	}

	/**
	 * DESC:设置数据
	 */
	public void setDataShow() {
		// The existing adapter is only notified once more than one page is loaded, e.g. nextPin 20
		// with limit 10; a first page or reload builds a new adapter over the current goodLists.
		if (adapter != null && nextPin > limit) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = null;
			adapter = new MyProductsAdapter(this, goodLists);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Switches between the empty-state container and the result layout; exactly one of the two is
	 * visible.
	 */
	public void showListView(boolean isShow) {
		noneDate.setVisibility(isShow ? View.GONE : View.VISIBLE);
		mResultLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * All three add entries start AddOrEditProductActivity with the same arguments and request
	 * code 1002, which onActivityResult answers by reloading.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			break;
		case R.id.top_goodscenter_ibtn:
			AddOrEditProductActivity.startAction(MyProducts.this,
					1002, false, "",
					null);
			break;
		case R.id.from_new_product:
			AddOrEditProductActivity.startAction(MyProducts.this,
					1002, false, "",
					null);
			break;
		case R.id.add_good:
			AddOrEditProductActivity.startAction(MyProducts.this,
					1002, false, "",
					null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result for 1002 reloads from offset 0 whatever the resultCode, so an added or edited
		// product appears.
		if (requestCode == 1002) {
			nextPin = 0;
			setRequestParams();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is used directly as the index into goodLists, and the product id is
		// passed as a string to the preview screen.
		GoodBean goodInof = goodLists.get(position);
		PreviewGoodActivity.startAction(this, goodInof.getPro_id()+"");
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		// Reloads the list from the first page whenever a product-list update is broadcast.
		@Override
		public void onReceive(Context context, Intent intent) {
			// 商品列表有更新时重新加载
			String action = intent.getAction();
			if (action.equals("update.mine.productlist")) {
				nextPin = 0;
				setRequestParams();
			}
		}
	};

	/**
	 * Offline, the pull is completed with a toast and no request is made; otherwise the list
	 * reloads from offset 0.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!ActivityModel.isNetAvailable()) {
			ToastModel.showToastInCenter("网络未连接!");
			pullListView.onRefreshComplete();
			return;
		}
		nextPin = 0;
		setRequestParams();
	}

	/**
	 * When every item is loaded the pull simply completes; otherwise the next page is requested
	 * from nextPin, provided a list already exists.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isLoad) {
			pullListView.onRefreshComplete();
			return;
		}
		if (goodLists != null && goodLists.size() > 0) {
			setRequestParams();
		}
	}

}
