/*
 * Shows a list of MyOrderBean orders, each row holding a nested NoScrollListView of its OrderBean
 * items, and turns each order's status code into the row's header, totals, buttons and click
 * actions. getView picks by status which buttons show and what they do. Most buttons share this
 * adapter as their click listener, which reads the MyOrderBean stored in the view's tag.
 * Cancelling and confirming receipt each pass through a CustomDialog and then a Volley POST. A
 * successful cancel removes the order from mData and sends REFRESH_DATA to the host Handler, while
 * a successful receipt opens the comment page.
 */
package com.lornetor.oto.tob.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.MyOrderBean;
import com.lornetor.oto.tob.bean.OrderBean;
import com.lornetor.oto.tob.custom.CustomDialog;
import com.lornetor.oto.tob.custom.MyProgressDialog;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.fragment.ShouhuoFragment;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.order.SelectPayWayActivity;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.view.NoScrollListView;
import com.lornetor.oto.tob.webview.CheckPostInfoWebview;
import com.lornetor.oto.tob.webview.CommentWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单管理的adapter
 * 
 */
public class MyOrderAdapter extends BaseAdapter implements View.OnClickListener {
	private List<MyOrderBean> mData;
	private LayoutInflater mInflater;
	private Activity context;
	private MyProgressDialog progressDialog;
	/**
	 * Shared by both confirmation dialogs; each show call replaces it with a new CustomDialog, and
	 * the button listeners dismiss whichever instance the field holds when they run.
	 */
	private CustomDialog dialog;
	private Button cancel;
	private Button confirm;
	/**
	 * Supplied by the caller; it receives ShouhuoFragment.ITEM_OCLICK for item taps and
	 * REFRESH_DATA after a successful cancel.
	 */
	private Handler mHandler;
	private LinearLayout.LayoutParams LP_FW;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param mData
	 * @param mHandler
	 */
	public MyOrderAdapter(Activity context, List<MyOrderBean> mData, Handler mHandler) {
		this.context = context;
		// The list is kept by reference, so when cancelOrder removes an order, the caller's list
		// loses it too.
		this.mData = mData;
		mInflater = LayoutInflater.from(context);
		this.mHandler = mHandler;
		progressDialog = new MyProgressDialog(context);
		LP_FW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		final int pos = position;
		// Child views are looked up only when a row is first inflated, then cached in a Holder on
		// the tag. A recycled row may still show a different order's state, which is why each
		// status branch below sets visibility, text and listeners itself.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.my_order_item, null);
			holder.tv_orderId = (TextView) convertView.findViewById(R.id.tv_orderId);
			holder.tv_bussinessName = (TextView) convertView.findViewById(R.id.tv_bussinessName);
			holder.order_type = (TextView) convertView.findViewById(R.id.order_type);
			holder.num_sum = (TextView) convertView.findViewById(R.id.num_sum);
			holder.sum_price = (TextView) convertView.findViewById(R.id.total_price_list);
			holder.cancel_check = (TextView) convertView.findViewById(R.id.cancel_check);
			holder.tv_go_pay = (TextView) convertView.findViewById(R.id.tv_go_pay);
			holder.tvshipment = (TextView) convertView.findViewById(R.id.tvshipment);
			holder.tv_ReceivingTips=(TextView)convertView.findViewById(R.id.tv_ReceivingTips);
			holder.tvDefaultReceipt=(TextView)convertView.findViewById(R.id.tvDefaultReceipt);
			holder.bottom = (LinearLayout) convertView.findViewById(R.id.bottom);
			holder.ll_msgOperating=(LinearLayout)convertView.findViewById(R.id.ll_msgOperating);
			holder.llDefaultReceipt=(LinearLayout)convertView.findViewById(R.id.llDefaultReceipt);
			holder.listview_parent = (NoScrollListView) convertView.findViewById(R.id.listview_parent);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		final MyOrderBean bean = mData.get(position);
		// The stored position is the row's index in mData when it was last bound.
		bean.setPos(position);// 记录每一项的位置

		// Per the inline comments, 10 is awaiting payment, 20 awaiting shipment, 40 awaiting
		// receipt and 45 awaiting evaluation. Any other code hides the whole button bar.
		final int status = bean.getStatus();
		// 待付款显示订单号，其它显示商家名称
		if (status == 10) {
			holder.tv_orderId.setText("订单号：" + bean.getOrderCode());
		} else {
			holder.tv_orderId.setText(bean.getProviderName());
		}
		// 代发货消息提示暂不显示
		holder.ll_msgOperating.setVisibility(View.GONE);
		// The auto-receipt countdown only appears at status 40. INVISIBLE, rather than GONE, keeps
		// its space in the row for other statuses.
		if(status==40){
			holder.llDefaultReceipt.setVisibility(View.VISIBLE);
			holder.tvDefaultReceipt.setText(bean.getLeftday());
		}else{
			holder.llDefaultReceipt.setVisibility(View.INVISIBLE);
		}
		// 设置订单的状态
		holder.order_type.setText(bean.getOrderStatusName());

		// 执行适配器
		MyReceivingOrderListDetailAdapter orderListsAdapter = new MyReceivingOrderListDetailAdapter(mInflater,
				bean.getOrderItemList(), status);
		// A new detail adapter is built on every bind and is given the order status, so it can
		// flag ended promotions on unpaid orders.
		holder.listview_parent.setAdapter(orderListsAdapter);

		// 设置商品的数量或者总量
		int sumCount = 0;

		// Adds up item quantities; a null or empty item list gives 0. For example, items with
		// counts 2 and 3 show a total of 5.
		if (bean.getOrderItemList() != null && bean.getOrderItemList().size() > 0) {
			for (int i = 0; i < bean.getOrderItemList().size(); i++) {
				OrderBean orderbean = bean.getOrderItemList().get(i);
				sumCount += orderbean.getCount();
			}
		}
		String str = "<font color='#D0D0D0'>共</font>" + "<font color='grey'>" + sumCount + "</font>"
				+ "<font color= '#D0D0D0'>件商品</font>";
		holder.num_sum.setText(Html.fromHtml(str));
		// 里面包含金额和运费
		holder.sum_price.setText("￥" + StringModel.getPointTwo(bean.getResidualMayPayPrice()));
		holder.tvshipment.setText("(含运费:￥" + StringModel.getPointTwo(bean.getPostFee()) + ")");

		// Both buttons carry the bean in their tag, so the shared onClick can act on the order
		// without knowing its position.
		holder.tv_go_pay.setTag(bean);
		holder.cancel_check.setTag(bean);

		if (status == 10) {// 待付款
			// The pay button hides when every item's isover flag is 1, or when there are no items.
			// For example, 3 ended items out of 3 hides it, while 2 out of 3 keeps it.
			int orderSize =bean.getOrderItemList().size();
			if(orderSize>0){
				int isOverCount=0;
				for(OrderBean orderTemp:bean.getOrderItemList()){
					if(orderTemp.getIsover()==1){
						isOverCount++;
					}
				}
				// 商品活动全部结束或终止时不显示付款按钮
				if(orderSize==isOverCount){
					holder.tv_go_pay.setVisibility(View.GONE);
				}else{
					holder.tv_go_pay.setVisibility(View.VISIBLE);
				}
			}else{
				holder.tv_go_pay.setVisibility(View.GONE);
			}
			
			holder.bottom.setVisibility(View.VISIBLE);
			holder.cancel_check.setVisibility(View.VISIBLE);
			holder.cancel_check.setText("取消订单");
			holder.tv_go_pay.setText("立即付款");
			// Pay gets its own listener so it can pick the product name passed on: the single
			// item's long name, or a fixed label when the order has several items. It reads mData
			// at pos when clicked.
			holder.tv_go_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String prodeuctNameStr="";
					int orderSize=mData.get(pos).getOrderItemList().size();
					if(1==orderSize){
						prodeuctNameStr=mData.get(pos).getOrderItemList().get(0).getLongName();
					}else{
						prodeuctNameStr="生意助手";
					}
					SelectPayWayActivity.startAction(context, mData.get(pos).getOrderId(), mData.get(pos).getOrderCode(),
							mData.get(pos).getResidualMayPayPrice(),prodeuctNameStr, mData.get(pos).getLink());
					MyLog.e(MyLog.TAG,"商品名称"+prodeuctNameStr);
				}
			});
			// 取消订单
			holder.cancel_check.setOnClickListener(this);
		} else if(status==20){//待发货
			holder.bottom.setVisibility(View.GONE);
		} else if (status == 40) {// 待收货
			// 设置可见并取消：查看物流
			holder.bottom.setVisibility(View.VISIBLE);
			holder.cancel_check.setVisibility(View.VISIBLE);
			holder.tv_go_pay.setVisibility(View.VISIBLE);
			holder.tv_go_pay.setText("确认收货入库");
			// Both buttons go through onClick: tv_go_pay to the receipt confirmation dialog,
			// cancel_check to the logistics page.
			holder.tv_go_pay.setOnClickListener(this);
			holder.cancel_check.setText("查看物流");
			holder.cancel_check.setOnClickListener(this);
		}else if (status == 45) {// 待评价
			holder.bottom.setVisibility(View.VISIBLE);
			// INVISIBLE hides the cancel button but keeps its space, so the evaluate button stays
			// in place in the bar.
			holder.cancel_check.setVisibility(View.INVISIBLE);
			holder.tv_go_pay.setVisibility(View.VISIBLE);
			holder.tv_go_pay.setText("我要评价");
			holder.tv_go_pay.setOnClickListener(this);
		}else {// 其它：设置不可见
			holder.bottom.setVisibility(View.GONE);
		}
		// Tapping any item opens the whole order's detail. The item index is not used; only the
		// order's position reaches the Handler in arg1.
		holder.listview_parent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				Message msg = new Message();
				msg.arg1 = pos;
				// 通知订单详情跳转
				msg.what = ShouhuoFragment.ITEM_OCLICK;
				mHandler.sendMessage(msg);
			}
		});
		MyLog.e(MyLog.TAG,"订单管理适配器支付---"+bean.getLongName());
		return convertView;
	}

	private void showChoiceDialog(final MyOrderBean bean) {
		// Asks for confirmation before cancelOrder runs. cancelOrder is called before dismiss, so
		// the progress dialog is already showing when the prompt closes.
		dialog = new CustomDialog(context, null, R.layout.address_dialog);
		dialog.getdialogTitle().setText("是否取消该订单？");
		cancel = dialog.getCancel_add();
		confirm = dialog.getConfirm_add();
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelOrder(bean);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 取消订单-seller
	 * 
	 * @param bean
	 */
	private void cancelOrder(final MyOrderBean bean) {
		MyLog.e("取消订单", Urls.CANCEL_ORDER);
		// Both the success and error listeners dismiss the progress dialog, so every finished
		// request clears it.
		progressDialog.show();
		StringRequest request = new StringRequest(Method.POST, Urls.CANCEL_ORDER, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressDialog.dismiss();
				MyLog.e("取消订单", response);
				try {
					JSONObject jobj = new JSONObject(response);
					// Only status 200 counts as success. The bean is then removed by object, the
					// list redraws at once, and the host is asked to reload. If the JSON cannot be
					// parsed, the stack trace is printed and no toast appears.
					if (200 == jobj.getInt("status")) {
						// 删除之后刷新界面
						mData.remove(bean);
						notifyDataSetChanged();
						// 再查询所有订单状态
						mHandler.sendEmptyMessage(ShouhuoFragment.REFRESH_DATA);
					} else {
						ToastModel.showToastInCenter("取消订单失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				ToastModel.showToastInCenter("服务器异常，请稍后再试");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The order id and its current status code (for example 10) are sent as text,
				// along with the saved user id.
				map.put("orderId", bean.getOrderId() + "");
				map.put("user_id", DataSaveModel.getUserId(context));
				map.put("orderState", bean.getStatus() + "");
				for (Map.Entry<String, String> str : map.entrySet()) {
					MyLog.e("cancel order", "name:" + str.getKey() + " --- value:" + str.getValue());
				}
				return map;
			}
		};
		// Added with an empty tag to the application-wide request queue.
		MyApplication.mApp.addToRequestQueue(request, "");
	}

	/**
	 * 确认收货-seller
	 * 
	 * @param bean
	 */
	private void confirmOrder(final MyOrderBean bean) {
		MyLog.e("确认收货", Urls.CONFIRM_ORDER_RECEIVED);
		progressDialog.show();
		StringRequest request = new StringRequest(Method.POST, Urls.CONFIRM_ORDER_RECEIVED, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressDialog.dismiss();
				MyLog.e("确认收货", response);
				try {
			       // On status 200 the user goes straight to the evaluation page through the
			       // bean's evaluation link. Otherwise the server's errormsg field is shown as a
			       // toast.
			       if (200 == new JSONObject(response).getInt("status")) {
					   //跳转至评论界面
					   CommentWebView.startAction(context, bean.getEvaluation_link());
				    } else {
					   String errorMsg = new JSONObject(response).getString("errormsg");
					   ToastModel.showToastInCenter(errorMsg);
				    }
				    } catch (JSONException e) {
					 e.printStackTrace();
				     }
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				ToastModel.showToastInCenter("服务器异常，请稍后再试");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Receipt is confirmed by order package id, not by order id.
				map.put("orderPackageId", bean.getOrderPackageId() + "");
				map.put("user_id", DataSaveModel.getUserId(context));
				for (Map.Entry<String, String> str : map.entrySet()) {
					MyLog.e("confirm order", "name:" + str.getKey() + " --- value:" + str.getValue());
				}
				return map;
			}
		};
		MyApplication.mApp.addToRequestQueue(request, "");
	}

	/**
	 * 显示是否确认收货弹窗
	 * 
	 * @param bean
	 */
	private void showConfrimReceive(final MyOrderBean bean) {
		// Follows the same dialog pattern as showChoiceDialog, with a warning to confirm only
		// after the goods arrive. Confirm calls confirmOrder.
		dialog = new CustomDialog(context, null, R.layout.address_dialog);
		dialog.getdialogTitle().setText("请货物到了之后再确认收货，否则会导致人财两空！！！");
		cancel = dialog.getCancel_add();
		confirm = dialog.getConfirm_add();
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmOrder(bean);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Depends on getView having set a MyOrderBean as the tag of every view that uses this
		// listener.
		MyOrderBean bean = (MyOrderBean) v.getTag();
		int mStatus = bean.getStatus();
		// Dispatches on the view id, then on status. Combinations not listed, such as cancel_check
		// at status 45, do nothing.
		switch (v.getId()) {
		case R.id.cancel_check:
			if (mStatus == 40) {
				CheckPostInfoWebview.startAction(context, bean.getExpress_link());
			} else if (mStatus == 10) {
				showChoiceDialog(bean);
			}
			break;
		case R.id.tv_go_pay:
			if (mStatus == 10) {
				// Unlike the pay listener set inline in getView, this path passes the order's own
				// long name as the product name.
				SelectPayWayActivity.startAction(context, bean.getOrderId(), bean.getOrderCode(),
						bean.getResidualMayPayPrice(),bean.getLongName(), bean.getLink());
				MyLog.e(MyLog.TAG,"商品名称"+bean.getLongName());
			} else if (mStatus == 40) {
				showConfrimReceive(bean);
			}else if(mStatus == 45){//立即评价
				CommentWebView.startAction(context, bean.getEvaluation_link());
			}
			break;
		}
	}

	/**
	 * Caches one row's child views so findViewById runs once per inflated row.
	 */
	private class Holder {
		TextView tv_orderId, tv_bussinessName, order_type, num_sum, sum_price, cancel_check, tv_go_pay;
		TextView product_title, price, number, sku;
		NoScrollListView listview_parent;
		LinearLayout bottom;
		TextView tvshipment,tv_ReceivingTips,tvDefaultReceipt;
		LinearLayout ll_msgOperating,llDefaultReceipt;
	}
}
