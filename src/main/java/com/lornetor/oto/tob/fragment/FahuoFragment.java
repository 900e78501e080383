/*
 * Shows a paged list of send packages for the current provider and user, fetched by POST to
 * GET_SEND_PACKAGE_LIST in pages of ten. setRequestParams sends the current offset. The response
 * listener appends each page to mData, moves offset to the new size, and creates or refreshes
 * MyFahuoAdapter, which shares mData and mHandler. Scrolling to the last loaded row while fewer
 * than the total are loaded requests the next page. A local broadcast of change.fahuo.order.status
 * clears the list and reloads from offset 0. Row taps go through mHandler, which copies package
 * fields into a MyOrderBean and opens MyOrderDetail.
 */
package com.lornetor.oto.tob.fragment;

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
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.MyFahuoAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.MyFahuoBean;
import com.lornetor.oto.tob.bean.MyOrderBean;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.custom.MyProgressDialog;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.usercenter.MyOrderDetail;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发货单（卖家）：我的包裹列表，确认发货出库 / 查看物流由 MyFahuoAdapter 处理，点击进入订单详情（发货方）
 */
public class FahuoFragment extends Fragment implements AdapterView.OnItemClickListener {

	private View contentView;
	private ListView fahuo_list;
	private View empty_view;
	private MyProgressDialog mMyProgressDialog;

	private MyFahuoAdapter adapter;
	/**
	 * The one list shared with the adapter by reference; it is only cleared and appended in place,
	 * so notifyDataSetChanged reflects every change.
	 */
	private List<MyFahuoBean> mData = new ArrayList<MyFahuoBean>();
	private int pagesize = 10;
	/**
	 * Server-reported total from stdclass.total; compared with mData.size() to decide whether
	 * another page exists.
	 */
	private int totalCount;
	/**
	 * Start index of the next page to request; set to mData.size() after each page and reset to 0
	 * on reload.
	 */
	private int offset = 0;

	/**
	 * Only compared with msg.what in mHandler to recognise row taps.
	 */
	public static final int ITEM_OCLICK = 145283;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fahuo_fragment_layout, null);
		init();

		ActivityModel.getLocalBroadcastManager(getActivity());
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("change.fahuo.order.status");
		// Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
		// as the fragment's view.
		MyApplication.mApp.mLocalBroadcastManager.registerReceiver(receiver, mFilter);

		// 每次切到本页都从第一页重新加载到新的列表
		mData.clear();
		// A new ListView is inflated on each call, so the old adapter is dropped; the first
		// response then builds a fresh adapter and attaches it to this list.
		adapter = null;
		offset = 0;
		setRequestParams();
		return contentView;
	}

	private void init() {
		mMyProgressDialog = new MyProgressDialog(getActivity());
		fahuo_list = (ListView) contentView.findViewById(R.id.fahuo_list);
		empty_view = contentView.findViewById(R.id.empty_view);
		((TextView) empty_view.findViewById(R.id.empty_tip)).setText("您还没有相关订单哦~");
		fahuo_list.setDivider(new ColorDrawable(Color.parseColor("#F6F6F6")));
		fahuo_list.setDividerHeight(ActivityModel.dip2px(getActivity(), 10));
		fahuo_list.setOnItemClickListener(this);
		// 滑到底部且还有数据时加载下一页
		fahuo_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: with total 23 and 20 rows loaded, stopping with row 19 as the last
				// visible row requests offset 20; once all 23 are loaded, the size check stops
				// further requests.
				if (scrollState == SCROLL_STATE_IDLE && mData.size() > 0
						&& view.getLastVisiblePosition() == mData.size() - 1 && mData.size() < totalCount) {
					setRequestParams();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			mMyProgressDialog.dismiss();
			MyLog.e(MyLog.TAG, "发货单数据-->第" + offset + "条起" + response.toString());
			dealWithResult(response);
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mMyProgressDialog.dismiss();
			ToastModel.showToastInCenter("服务器异常");
		}
	};

	private void dealWithResult(JSONObject jsonObject) {
		try {
			if (jsonObject.getInt("status") == 200) {
				// Only a status of 200 changes the data; any other status, or a JSON error, leaves
				// mData as it was, but the visibility and adapter steps below still run.
				totalCount = jsonObject.getJSONObject("stdclass").getInt("total");
				if (totalCount > 0) {
					// Gson parses the text that TransformControl.getListjson returns for the whole
					// response into MyFahuoBean items.
					List<MyFahuoBean> miniData = new Gson().fromJson(
							TransformControl.getListjson(jsonObject.toString()),
							new TypeToken<List<MyFahuoBean>>() {
							}.getType());
					mData.addAll(miniData);
					// Tracking the loaded size means a short page still gives the right next
					// offset; for example, pages of 10 and then 3 rows make offset 13.
					offset = mData.size(); // 更新分页位置
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The empty view appears only when nothing has been loaded, including when the first page
		// comes back with a non-200 status or a total of 0.
		if (mData.size() == 0) {
			fahuo_list.setVisibility(View.GONE);
			empty_view.setVisibility(View.VISIBLE);
		} else {
			fahuo_list.setVisibility(View.VISIBLE);
			empty_view.setVisibility(View.GONE);
		}
		// The adapter is created once per view, on the first response; later pages only notify it.
		if (adapter == null) {
			adapter = new MyFahuoAdapter(getActivity(), mData, mHandler);
			fahuo_list.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is later used directly as an index into mData by handleMessage.
		Message msg = new Message();
		msg.arg1 = position;
		msg.what = ITEM_OCLICK;
		mHandler.sendMessage(msg);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ITEM_OCLICK) {
				// 订单详情按订单读取：把包裹的字段带过去
				MyFahuoBean fahuo = mData.get(msg.arg1);
				// MyOrderDetail takes an order bean, so the package's ids, status, post fee and
				// links are copied onto one, with the package status becoming the order status.
				MyOrderBean bean = new MyOrderBean();
				bean.setOrderId(fahuo.getOrderId());
				bean.setOrderPackageId(fahuo.getOrderPackageId());
				bean.setStatus(fahuo.getOrderPackageStatus());
				bean.setPostFee(fahuo.getPostFee());
				bean.setLink(fahuo.getLink());
				bean.setExpress_link(fahuo.getExpress_link());
				MyOrderDetail.startAction(getActivity(), false, bean);
			}
		}
	};

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// isAdded skips the reload once the fragment is detached, since setRequestParams needs
			// getActivity() for the dialog and the saved ids.
			if ("change.fahuo.order.status".equals(intent.getAction()) && isAdded()) {
				// The list is emptied and the adapter notified before reloading, so old rows
				// disappear while the first page loads.
				mData.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				offset = 0;
				setRequestParams();
			}
		}
	};

	@Override
	public void onDestroyView() {
		MyApplication.mApp.mLocalBroadcastManager.unregisterReceiver(receiver);
		super.onDestroyView();
	}

	/**
	 * Shows the loading dialog on every call, including next-page loads; both the response
	 * listener and the error listener dismiss it.
	 */
	public void setRequestParams() {
		mMyProgressDialog.setTitle("加载中");
		mMyProgressDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("provider_id", DataSaveModel.getProvider_id(getActivity()));
		map.put("user_id", DataSaveModel.getUserId(getActivity()));
		// Offset and limit are sent as strings; limit is always pagesize, which is 10.
		map.put("offset", offset + "");
		map.put("limit", pagesize + "");
		JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.GET_SEND_PACKAGE_LIST, map, listener,
				errorListener);
		MyApplication.mApp.addToRequestQueue(request, "");
	}
}
