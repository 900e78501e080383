/*
 * Binds a list of shipment package beans to rows of an order list. Each row shows a header, a
 * status, a nested item list, an item total, the price and the freight, plus an action button
 * chosen by the package status. getView fills a recycled Holder for each row and tags the action
 * button with that row's bean. onClick, with the adapter itself as listener, reads that tag back
 * to open either the shipping-number entry screen or a logistics web view. Taps inside the nested
 * item list are not handled here; they are posted to the Handler given to the constructor,
 * carrying the outer row position.
 */
package com.lornetor.oto.tob.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.MyFahuoBean;
import com.lornetor.oto.tob.fragment.FahuoFragment;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.order.InputTransPortNumWebActivity;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.view.NoScrollListView;
import com.lornetor.oto.tob.webview.CheckPostInfoWebview;

import java.util.List;

/**
 * 
 * 文件名：com.lornetor.oto.tob.adapter.MyFahuoAdapter</br>
 * 
 */
public class MyFahuoAdapter extends BaseAdapter implements View.OnClickListener {
	
	/**
	 * Backing list held by reference; every count and row lookup reads it directly.
	 */
	private List<MyFahuoBean> mData;// 数据源
	private Activity context;
	private LayoutInflater mInflater;// 加载布局文件的实例化对象
	private LinearLayout.LayoutParams LP_FW;// 线性布局高宽
	/**
	 * Receives a FahuoFragment.ITEM_OCLICK message whenever a product inside a row's nested list
	 * is tapped.
	 */
	private Handler mHandler;

	/**
	 * 
	 * 功能描述：构造方法<br/>
	 * 
	 * @param context
	 * @param mData
	 * @param mHandler
	 */
	public MyFahuoAdapter(Activity context, List<MyFahuoBean> mData, Handler mHandler) {
		this.context = context;
		this.mData = mData;
		this.mHandler = mHandler;
		
		this.mInflater = LayoutInflater.from(context);
		this.LP_FW = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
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
		// The row position doubles as the id, so an id only matches a bean while the list order
		// stays unchanged.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		int sumCount=0;
		
		// Inflates the row and looks up its child views once; recycled rows reuse the Holder
		// stored in the view's tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.my_order_item, null);
			holder.tv_orderId = (TextView) convertView
					.findViewById(R.id.tv_orderId);
			holder.tv_bussinessName = (TextView) convertView
					.findViewById(R.id.tv_bussinessName);// 商家名称
			holder.order_type = (TextView) convertView
					.findViewById(R.id.order_type);// 订单状态
			holder.num_sum = (TextView) convertView.findViewById(R.id.num_sum);// 共计多少商品
			holder.sum_price = (TextView) convertView
					.findViewById(R.id.total_price_list);// 共计价格
			holder.tv_go_pay = (TextView) convertView
					.findViewById(R.id.tv_go_pay);
			holder.cancel_check=(TextView) convertView.findViewById(R.id.cancel_check);
			holder.bottom=(LinearLayout) convertView.findViewById(R.id.bottom);
			holder.llBussinessName=(LinearLayout) convertView.findViewById(R.id.llBussinessName);
			holder.listview_parent=(NoScrollListView) convertView.findViewById(R.id.listview_parent);

			holder.tvshipment=(TextView) convertView.findViewById(R.id.tvshipment);
			holder.llDefaultReceipt=(LinearLayout) convertView.findViewById(R.id.llDefaultReceipt);
			
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Final copy so the nested item-click listener below can capture the outer row position.
		final int pos = position;
		MyFahuoBean bean=mData.get(position);
		
		// 如果是代发货订单 显示订单号  否则显示商家名称
		if(10 == bean.getOrderPackageStatus()){
			holder.tv_orderId.setText(bean.getOrderPackageCode());
		} else {
			holder.tv_orderId.setText(bean.getProviderName()); 
		}
		
		holder.llBussinessName.setVisibility(View.GONE);
		holder.order_type.setText(bean.getOrderPackageStatusName());//状态
		// A new nested adapter is built on every bind, so a recycled row always shows this bean's
		// own items.
		MyShipOrderListDetailAdapter orderLists = new MyShipOrderListDetailAdapter(
				this.mInflater, bean.getOrderPackageItemList());
		holder.listview_parent.setAdapter(orderLists);
		
		
		// Adds up the count of every item, e.g. counts 2 and 3 give 5; a null or empty item list
		// leaves the total at 0.
		if(bean.getOrderPackageItemList()!=null&&bean.getOrderPackageItemList().size()>0) {
			for(int i=0;i<bean.getOrderPackageItemList().size();i++) {
				MyFahuoBean.OrderPackageItemList orderbean=bean.getOrderPackageItemList().get(i);
				
				sumCount+=orderbean.getCount();
			}
		}
		
		
		//共计多少商品
		String newSumcount=sumCount+"";
		// Shows the fixed words in light grey (#D0D0D0) and the number in grey, rendered through
		// Html.fromHtml.
		String str = "<font color='#D0D0D0'>共</font><font color='grey'>"
				+ newSumcount + "</font><font color= '#D0D0D0'>件商品</font>";
		holder.num_sum.setText(Html.fromHtml(str));
		
		holder.sum_price.setText("￥"+StringModel.getPointTwo(bean.getMayPayPrice()));
		holder.tvshipment.setText("(含运费:￥"+StringModel.getPointTwo(bean.getPostFee())+")");
		
		// The tag is reset on every bind, so a recycled button hands onClick the bean of the row
		// it now shows.
		holder.tv_go_pay.setTag(bean);
		
		// The status picks the action: 20 or 25 offers confirming shipment, 40 offers the
		// logistics view, and 10 or any other status hides the button bar. The click listener is
		// only attached where the bar is visible.
		if (bean.getOrderPackageStatus() == 10) {//待发货
			holder.bottom.setVisibility(View.GONE);
			
		} else if (bean.getOrderPackageStatus() == 20 ||
				bean.getOrderPackageStatus() == 25) {//等待发货出库
			holder.bottom.setVisibility(View.VISIBLE);
			holder.cancel_check.setVisibility(View.INVISIBLE);
			holder.tv_go_pay.setText("确认发货出库");
			holder.tv_go_pay.setOnClickListener(this);
			
		} 
		
		else if (bean.getOrderPackageStatus() == 40) {//已发货可查看物流
			holder.bottom.setVisibility(View.VISIBLE);
			holder.cancel_check.setVisibility(View.INVISIBLE);
			holder.tv_go_pay.setText("查看物流");
			holder.tv_go_pay.setOnClickListener(this);
			
		}
		else {
			holder.bottom.setVisibility(View.GONE);
		}
		
		holder.llDefaultReceipt.setVisibility(View.INVISIBLE);
		
		// The message carries the outer row position, not the position of the tapped item inside
		// the nested list.
		holder.listview_parent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Message msg = new Message();
				msg.arg1 = pos;
				msg.what = FahuoFragment.ITEM_OCLICK;
				mHandler.sendMessage(msg);
			}
		});
		
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only the action button is handled. The bean comes from the tag set in getView, and its
		// status is checked again to pick which screen to open.
		if(v.getId() == R.id.tv_go_pay) {
			MyFahuoBean bean = (MyFahuoBean)v.getTag();
			if (bean.getOrderPackageStatus() == 20|| bean.getOrderPackageStatus() == 25) {//等待发货
				Bundle bundle = new Bundle();
				// The whole bean is passed serialized under the key packageBean to the
				// shipping-number entry screen.
				bundle.putSerializable("packageBean", bean);
				InputTransPortNumWebActivity.startAction(context, bundle);
				
			}else if(bean.getOrderPackageStatus() == 40) {//已发货可查看物流
				MyLog.e(MyLog.TAG, "查看物流信息Uri-->"+bean.getExpress_link());
				CheckPostInfoWebview.startAction(context, bean.getExpress_link());
			}
		}
		
	}

	/**
	 * Child views of one row, cached in the row's tag so findViewById runs only when the row is
	 * first inflated.
	 */
	private class Holder {
		TextView tv_orderId;// 订单名称
		TextView tv_bussinessName;// 商家名称
		TextView order_type;// 订单状态
		TextView num_sum;// 共计多少商品
		TextView sum_price;// 共计价格
		TextView tv_go_pay;
		LinearLayout container;
		TextView sku;
		TextView cancel_check;
		LinearLayout bottom;
		NoScrollListView listview_parent;
		LinearLayout llBussinessName;
		
		TextView tvshipment;//运费信息
		LinearLayout llDefaultReceipt;//默认收货信息
		
	}
}
