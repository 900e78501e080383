/*
 * Shows one order per row in a ListView, reading each ChannelOrderInfo from the list given to the
 * constructor. getView inflates a row or reuses a recycled one through its ViewHolder tag, then
 * fills the time, status, product, spec, count, order number, prices, freight, image and remark
 * views. The total line is rebuilt as a styled string, so the label stays black and the amount
 * from the ￥ sign on turns red. Price formatting and image loading share one try block, and a
 * failure there falls back to a default image background.
 */
package com.lornetor.oto.tob.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.ChannelOrderInfo;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.utils.PriceUtil;

import java.util.List;

public class ChannelOrderAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference and not copied: getCount and getView read it on each call, so the caller's
	 * later edits show when the list view redraws.
	 */
	private List<ChannelOrderInfo> mList;

	public ChannelOrderAdapter(Context mContext, List<ChannelOrderInfo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row has its child views looked up once and stored in a ViewHolder set as the row's
		// tag; a recycled row returns that holder from getTag, so no lookups run on reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.channel_order_item, null);
			viewHolder.tv_channel_order_item_createTiem_hint = (TextView) convertView
					.findViewById(R.id.tv_channel_order_item_createTiem_hint);
			viewHolder.tv_channel_order_item_stutas = (TextView) convertView
					.findViewById(R.id.tv_channel_order_item_stutas);
			viewHolder.tv_channel_order_item_title = (TextView) convertView
					.findViewById(R.id.tv_channel_order_item_title);
			viewHolder.tv_channel_order_item_sku = (TextView) convertView
					.findViewById(R.id.tv_channel_order_item_sku);
			viewHolder.tv_channel_order_item_price = (TextView) convertView
					.findViewById(R.id.tv_channel_order_item_price);
			viewHolder.tv_channel_order_item_count = (TextView) convertView
					.findViewById(R.id.tv_channel_order_item_count);
			viewHolder.tv_channel_order_item_proCount = (TextView) convertView
					.findViewById(R.id.tv_channel_order_item_proCount);
			viewHolder.tv_channel_order_item_yunfei = (TextView) convertView
					.findViewById(R.id.tv_channel_order_item_yunfei);
			viewHolder.tv_channel_order_item_totalprice = (TextView) convertView
					.findViewById(R.id.tv_channel_order_item_totalprice);
			viewHolder.iv_channel_order_item_img = (ImageView) convertView
					.findViewById(R.id.iv_channel_order_item_img);
			viewHolder.tv_channel_order_item_orderNo = (TextView) convertView
					.findViewById(R.id.tv_channel_order_item_orderNo);
			viewHolder.tv_userRemark = (TextView) convertView.findViewById(R.id.tv_userRemark);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is written on each call, because a recycled row still shows the values of
		// the order it displayed before.
		ChannelOrderInfo info = mList.get(position);
		viewHolder.tv_channel_order_item_createTiem_hint.setText(info
				.getCreateTime());
		viewHolder.tv_channel_order_item_stutas.setText(info
				.getOrderPackageStatusName());
		viewHolder.tv_channel_order_item_title.setText(info.getProductName());
		viewHolder.tv_channel_order_item_sku.setText(info.getSpecs());
		viewHolder.tv_channel_order_item_count.setText("x " + info.getCount());
		viewHolder.tv_channel_order_item_proCount.setText("共" + info.getCount()
				+ "件商品");
		// Appending an empty string turns the id into text, so setText shows it as characters and
		// does not take a number as a resource id.
		viewHolder.tv_channel_order_item_orderNo.setText(info
				.getOrderId()+"");
		try {
			viewHolder.tv_channel_order_item_totalprice.setText("合计：￥"
					+ PriceUtil.getPriceForMat2(info.getTotalPrice()));
			// The formatted total is read back from the view to lay spans over it; if the
			// formatter returns 12.50, "合计：￥12.50" has its ￥ at index 3, giving a black span over
			// 0 to 3 and a red span from 3 to the trimmed length 9.
			SpannableStringBuilder style = new SpannableStringBuilder(
					viewHolder.tv_channel_order_item_totalprice.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFFFF0000);
			ForegroundColorSpan blackSpan = new ForegroundColorSpan(0xFF000000);
			style.setSpan(blackSpan, 0, viewHolder.tv_channel_order_item_totalprice
					.getText().toString().lastIndexOf("￥"),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// lastIndexOf picks the final ￥, so the sign itself is red along with the digits; the
			// end uses trim().length(), which is the full length unless the text ends in
			// whitespace.
			style.setSpan(
					redSpan,
					viewHolder.tv_channel_order_item_totalprice.getText()
							.toString().lastIndexOf("￥"),
							viewHolder.tv_channel_order_item_totalprice.getText().toString()
							.trim().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Setting the builder replaces the plain text written above with the same text plus
			// both colour spans.
			viewHolder.tv_channel_order_item_totalprice.setText(style);
			viewHolder.tv_channel_order_item_price.setText("￥"+ PriceUtil
					.getPriceForMat2(info.getPrice()));
			viewHolder.tv_channel_order_item_yunfei.setText("运费：￥"
					+ PriceUtil.getPriceForMat2(info.getExpressPrice()));
			// With no image URL the drawable is cleared first, so a recycled row stops showing the
			// previous order's picture and the default background shows through.
			if (StringModel.isEmpty(info.getSrc())) {
				viewHolder.iv_channel_order_item_img.setImageDrawable(null);
				viewHolder.iv_channel_order_item_img
						.setBackgroundResource(R.drawable.moren_img);
			} else {
				MyApplication.mApp.getImageLoader().displayImage(
						info.getSrc(), viewHolder.iv_channel_order_item_img);
			}
		} catch (Exception e) {
			// Any exception from price formatting or the image loader lands here; the steps after
			// the failing one in the block are skipped, and only the default image background is
			// set.
			viewHolder.iv_channel_order_item_img
					.setBackgroundResource(R.drawable.moren_img);
		}
		
		// A remark that is empty or is the literal text "null" is replaced by the placeholder 无.
		if(StringModel.isEmpty(info.getUserNote()) || "null".equals(info.getUserNote())){
			viewHolder.tv_userRemark.setText("无");
		}else{
			viewHolder.tv_userRemark.setText(info.getUserNote());
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView tv_channel_order_item_createTiem_hint, tv_channel_order_item_stutas,
				tv_channel_order_item_title, tv_channel_order_item_sku,
				tv_channel_order_item_price, tv_channel_order_item_count,
				tv_channel_order_item_proCount, tv_channel_order_item_yunfei,
				tv_channel_order_item_totalprice;// 时间提示内容,订单状态，标题，sku，价格，购买数量，共多少商品，运费，合计
		ImageView iv_channel_order_item_img;
		private TextView tv_channel_order_item_orderNo;
		private TextView tv_userRemark;
	}
}
