/*
 * Shows one order's line items in a nested list: image, long name, unit price to two decimals,
 * quantity and specs. stateType is the parent order's status and decides the notice shown on each
 * item. At status 10, an item whose isover flag is 1 shows the ended-promotion icon and text. At
 * status -4, the item's systemRemark is shown when it is not empty. For any other status, both
 * notices are hidden.
 */
package com.lornetor.oto.tob.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.OrderBean;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.List;

/**
 * 抢单里面的商品详情适配器
 * 
 * 
 */
public class MyReceivingOrderListDetailAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<OrderBean> orders;
	/**
	 * The parent order's status code, as MyOrderAdapter passes it from MyOrderBean.getStatus().
	 */
	private int stateType;

	/**
	 * 
	 * @param mInflater
	 * @param orders
	 * @param stateType
	 */
	public MyReceivingOrderListDetailAdapter(LayoutInflater mInflater, List<OrderBean> orders, int stateType) {
		this.mInflater = mInflater;
		this.orders = orders;
		this.stateType = stateType;
	}

	@Override
	public int getCount() {
		// orders must not be null, or this call throws when the list asks for its size.
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are looked up only on first inflation and cached in a ViewHolder on the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fahuo_add_item, null);
			viewHolder.product_img = (ImageView) convertView.findViewById(R.id.product_img);
			viewHolder.iv_goodFail=(ImageView)convertView.findViewById(R.id.iv_goodFail);
			viewHolder.product_title = (TextView) convertView.findViewById(R.id.product_title);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.number = (TextView) convertView.findViewById(R.id.number);
			viewHolder.sku = (TextView) convertView.findViewById(R.id.sku);
			viewHolder.tv_failGood=(TextView)convertView.findViewById(R.id.tv_failGood);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		OrderBean orderbean = orders.get(position);
		int sumCount = 0;
		try {
			// If the image loader throws, the item falls back to the default image.
			MyApplication.mApp.getImageLoader().displayImage(orderbean.getSrc(), viewHolder.product_img);
		} catch (Exception e) {
			viewHolder.product_img.setImageResource(R.drawable.moren_img);
		}
		viewHolder.product_title.setText(orderbean.getLongName() + "");
		viewHolder.price.setText("￥" + StringModel.getPointTwo(orderbean.getPrice()));
		// For example, a count of 3 shows as "x  3".
		viewHolder.number.setText("x  " + orderbean.getCount());
		viewHolder.sku.setText(orderbean.getSpecs());

		sumCount += orderbean.getCount();
		//待付款个别商品告知其活动已经结束或者终止
		if(orderbean.getIsover()==1&&stateType==10){
			viewHolder.tv_failGood.setText("该活动已结束或终止");
			viewHolder.iv_goodFail.setVisibility(View.VISIBLE);
			viewHolder.tv_failGood.setVisibility(View.VISIBLE);
		}else{
			//代付款订单展示失败原因
			if(-4==stateType){
				MyLog.e(MyLog.TAG,"代付款订单  系统作废  原因---"+orderbean.getSystemRemark());
				// An empty remark hides the text, so a recycled row does not keep a stale reason.
				if(!StringModel.isEmpty(orderbean.getSystemRemark())){
					viewHolder.tv_failGood.setText(orderbean.getSystemRemark());
					viewHolder.tv_failGood.setVisibility(View.VISIBLE);
				}else{
					viewHolder.tv_failGood.setVisibility(View.GONE);
				}
			}else{
				// Both notices are reset here because a recycled row may still show them from an
				// ended-promotion item.
				viewHolder.iv_goodFail.setVisibility(View.GONE);
				viewHolder.tv_failGood.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Caches one item row's child views.
	 */
	class ViewHolder {
		ImageView product_img,iv_goodFail;
		TextView product_title, price, number, sku,tv_failGood;
	}

	}
