/*
 * Binds a list of shipped-order package items to rows of the fahuo_add_item layout for an Android
 * list. Each row shows the item's image, title, price with a currency sign, count and specs, and
 * both failure views are hidden. Rows are recycled: the first inflation stores a ViewHolder in the
 * view's tag, and later binds reuse it instead of looking the child views up again.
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
import com.lornetor.oto.tob.bean.MyFahuoBean;
import com.lornetor.oto.tob.model.StringModel;

import java.util.List;

public class MyShipOrderListDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Held by reference to the caller's list, so changes to it appear only after the adapter's
	 * data-set-changed notification.
	 */
	private List<MyFahuoBean.OrderPackageItemList> orders;

	public MyShipOrderListDetailAdapter(LayoutInflater mInflater, List<MyFahuoBean.OrderPackageItemList> orders) {
		this.mInflater = mInflater;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever items are inserted or removed ahead
		// of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			// With a null root, the inflated layout's own root layout parameters are not applied
			// against a parent.
			convertView = mInflater.inflate(R.layout.fahuo_add_item, null);

			viewHolder.product_img = (ImageView) convertView.findViewById(R.id.product_img);
			viewHolder.iv_goodFail = (ImageView) convertView.findViewById(R.id.iv_goodFail);
			viewHolder.product_title = (TextView) convertView.findViewById(R.id.product_title);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.number = (TextView) convertView.findViewById(R.id.number);
			viewHolder.sku = (TextView) convertView.findViewById(R.id.sku);
			viewHolder.tv_failGood = (TextView) convertView.findViewById(R.id.tv_failGood);

			// The tag carries the holder to later calls, where the else branch reads it back for a
			// recycled row.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyFahuoBean.OrderPackageItemList orderbean = orders.get(position);
		int sumCount = 0;

		// If the image-loader call throws, the row falls back to the default drawable rather than
		// failing the whole bind.
		try {
			MyApplication.mApp.getImageLoader().displayImage(orderbean.getSrc(), viewHolder.product_img);
		} catch (Exception e) {
			viewHolder.product_img.setImageResource(R.drawable.moren_img);
		}
		// Appending "" makes a null name show as the text "null" instead of passing null to
		// setText.
		viewHolder.product_title.setText(orderbean.getLongName() + "");
		viewHolder.price.setText("￥" + StringModel.getPointTwo(orderbean.getPrice()));
		viewHolder.number.setText("x  " + orderbean.getCount());
		viewHolder.sku.setText(orderbean.getSpecs());
		sumCount += orderbean.getCount();
		// Both failure views are hidden on every bind, so a recycled row cannot carry them over.
		viewHolder.iv_goodFail.setVisibility(View.GONE);
		viewHolder.tv_failGood.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {
		ImageView product_img;
		// 失败图标
		ImageView iv_goodFail;
		TextView product_title;
		TextView price;
		TextView number;
		TextView sku;
		//无法发货提示
		TextView tv_failGood;

	}

}
