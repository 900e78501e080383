/*
 * Lists the user's products, one row per GoodBean, with image, name, product number, retail price
 * to two decimals, stock and sales count. Each row's promotion button opens
 * PublishProductPromotion for that row's good.
 */
package com.lornetor.oto.tob.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.promotion.PublishProductPromotion;

import java.util.List;

public class MyProductsAdapter extends BaseAdapter {
	
	private Activity context;
	/**
	 * Kept by reference; getCount and getView read it directly, so after changing it the caller
	 * must call notifyDataSetChanged.
	 */
	private List<GoodBean> goodLists;
	
	public MyProductsAdapter(Activity context, List<GoodBean> goodLists) {
		super();
		this.context = context;
		this.goodLists = goodLists;
	}

	@Override
	public int getCount() {
		return goodLists.size();
	}
	
	@Override
	public Object getItem(int position) {
		return goodLists.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Views are looked up only on first inflation; recycled rows reuse the Holder stored in
		// the tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_products_item, null);
			holder = new Holder();
			holder.product_img = (ImageView) convertView.findViewById(R.id.product_img);
			holder.product_name = (TextView) convertView.findViewById(R.id.product_name);
			holder.product_num = (TextView) convertView.findViewById(R.id.product_num);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.kucun_num = (TextView) convertView.findViewById(R.id.kucun_num);
			holder.sale_num = (TextView) convertView.findViewById(R.id.sale_num);
			holder.procast = (TextView) convertView.findViewById(R.id.procast);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Declared final so the click listener below captures this row's good. Each bind sets a
		// new listener, replacing the one left on a recycled row.
		final GoodBean goodInfo = goodLists.get(position);
		holder.product_name.setText(goodInfo.getLongName());
		holder.product_num.setText(goodInfo.getProductNo());
		holder.price.setText("￥"+StringModel.getPointTwo(goodInfo.getRetailPrice()));
		// Appending "" turns the numbers into text; passing an int straight to setText would be
		// treated as a string resource id.
		holder.kucun_num.setText(goodInfo.getSalesInventory()+"");
		holder.sale_num.setText(goodInfo.getSaleCount()+"");
		try {
			// If the image loader throws, the row falls back to the default image instead of
			// failing the bind.
			MyApplication.mApp.getImageLoader().displayImage(goodInfo.getSrc(), holder.product_img);
		} catch (Exception e) {
			holder.product_img.setImageDrawable(context.getResources().getDrawable(R.drawable.moren_img));
			e.printStackTrace();
		}
		// 报名参加首页活动
		holder.procast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublishProductPromotion.startAction(context, true, null , goodInfo, false);
			}
		});
		return convertView;
	}
	
	private class Holder {
		TextView product_name, product_num, price, kucun_num, sale_num, procast;
		ImageView product_img;
	}
	
}
