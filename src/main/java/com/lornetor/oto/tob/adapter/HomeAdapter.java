/*
 * Builds a home list whose row 0 is a summary header and whose later rows each show one
 * PromotionDetail. When isShowList is false the adapter holds only the header, which then shows
 * none_identity_layout instead of the account name. When it is true, row n maps to promotionList
 * item n - 1. The header reads the nickname, avatar and verification state through DataSaveModel
 * and shows the totals passed to the constructor. Its two buttons report clicks to the listener
 * the caller supplies.
 */
package com.lornetor.oto.tob.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.PromotionDetail;
import com.lornetor.oto.tob.custom.RoundImageView;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;

import java.util.List;

/**
 * 首页列表
 */
public class HomeAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<PromotionDetail> promotionList;
	private int coverage_count;

	private boolean isShowList;
	private View.OnClickListener mListener;

	/**
	 * Total earnings shown in the header; String.valueOf prints a value such as 12.5f as 12.5.
	 */
	float earnings_count;

	public HomeAdapter(int coverage_count, float earnings_count, List<PromotionDetail> promotionList, Context contex,
			boolean isShowList, View.OnClickListener listener) {
		this.earnings_count = earnings_count;
		this.coverage_count = coverage_count;
		this.promotionList = promotionList;
		this.mContext = contex;
		mInflater = LayoutInflater.from(mContext);

		this.isShowList = isShowList;
		mListener = listener;
	}

	@Override
	public int getCount() {
		// For example, three promotions give four rows: the header plus rows 1 to 3.
		return isShowList ? (promotionList.size() + 1) : 1;
	}

	@Override
	public Object getItem(int position) {
		// 第0项是顶部视图，没有对应的数据
		return isShowList && position > 0 ? promotionList.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The header is rebuilt from its layout on every call, and convertView is ignored for it.
		if (position == 0) {
			getTopView();
			return getTopView();
		} else {
			ViewHolder viewHolder;
			// Header views are never tagged, so if one is handed back as convertView it is not
			// reused for a data row, and a fresh item layout is inflated instead.
			if (convertView != null && convertView.getTag() != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.home_list_item_bg, null);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.home_item_img);
				viewHolder.cover_store = (TextView) convertView.findViewById(R.id.cover_store_value);
				viewHolder.earnings = (TextView) convertView.findViewById(R.id.promotion_earnings);
				viewHolder.page_view = (TextView) convertView.findViewById(R.id.page_view_value);
				viewHolder.percent_conversion = (TextView) convertView.findViewById(R.id.percent_conversion_value);
				viewHolder.shop_name = (TextView) convertView.findViewById(R.id.promotion_shop_name);
				convertView.setTag(viewHolder);
			}

			// Offset by one because row 0 is the header; row 1 shows promotionList item 0.
			PromotionDetail detail = promotionList.get(position - 1);

			viewHolder.cover_store.setText(String.valueOf(detail.getPromotion_coverage()));
			viewHolder.earnings.setText(String.valueOf(detail.getPromotion_earnings()));
			viewHolder.page_view.setText(String.valueOf(detail.getPromotion_pv()));
			viewHolder.percent_conversion.setText(String.valueOf(detail.getPromotion_ransformation()));
			if (StringModel.isNotEmpty(detail.getGoodInfo().getLongName())) {
				viewHolder.shop_name.setText(detail.getGoodInfo().getLongName());

			}

			// A missing src and a loader exception both fall back to the moren_img drawable.
			if (StringModel.isNotEmpty(detail.getGoodInfo().getSrc())) {
				try {
					MyApplication.mApp.getImageLoader().displayImage(detail.getGoodInfo().getSrc(), viewHolder.image);
				} catch (Exception e) {
					viewHolder.image.setImageResource(R.drawable.moren_img);

				}

			} else {
				viewHolder.image.setImageResource(R.drawable.moren_img);
			}
			return convertView;
		}
	}

	@SuppressLint("InflateParams")
	public View getTopView() {
		View convertView = mInflater.inflate(R.layout.home_nonedate_layout, null, false);
		LinearLayout home_content = (LinearLayout) convertView.findViewById(R.id.none_identity_layout);
		TextView shop_name = (TextView) convertView.findViewById(R.id.home_shop_name);// 商家名称
		RoundImageView shop_image = (RoundImageView) convertView.findViewById(R.id.shop_image);// 头像
		TextView total_promotion_earning = (TextView) convertView.findViewById(R.id.total_promotion_earning);// 总收益
		TextView total_cover_store = (TextView) convertView.findViewById(R.id.total_cover_shop);// 总覆盖商家
		TextView home_already_name = (TextView) convertView.findViewById(R.id.home_already_name);// 对应帐号
		Button publish_promotion = (Button) convertView.findViewById(R.id.to_promotion_ibtn);// 发起推广
		Button immediately_authentication_btn = (Button) convertView.findViewById(R.id.immediately_authentication_btn);// 立即认证
		// Both buttons share one listener, so the caller must tell them apart by view id.
		publish_promotion.setOnClickListener(mListener);
		immediately_authentication_btn.setOnClickListener(mListener);
		// The account name and the none_identity_layout block are shown in opposite cases of
		// isShowList.
		home_already_name.setVisibility(isShowList ? View.VISIBLE : View.GONE);
		home_content.setVisibility(isShowList ? View.GONE : View.VISIBLE);
		if (StringModel.isNotEmpty(DataSaveModel.getNickName(mContext))) {
			shop_name.setText(DataSaveModel.getNickName(mContext));
		}

		total_promotion_earning.setText(String.valueOf(earnings_count));
		total_cover_store.setText(String.valueOf(coverage_count));

		// Maps the stored verification state to the button label: 0 is verify now, 1 is under
		// review, 2 is review failed, and 3 is verified. Any other value keeps the label from the
		// layout.
		if (DataSaveModel.getIsPassident(mContext) == 0) {
			immediately_authentication_btn.setText("马上认证");
		} else if (DataSaveModel.getIsPassident(mContext) == 1) {
			immediately_authentication_btn.setText("审核中");
		} else if (DataSaveModel.getIsPassident(mContext) == 2) {
			immediately_authentication_btn.setText("审核失败");
		} else if (DataSaveModel.getIsPassident(mContext) == 3) {
			immediately_authentication_btn.setText("已认证");
		}

		// 设置头像
		if (StringModel.isNotEmpty(DataSaveModel.getUserPic(mContext))) {
			try {
				MyApplication.mApp.getImageLoader().displayImage(DataSaveModel.getUserPic(mContext), shop_image);
			} catch (Exception e) {
				shop_image.setImageResource(R.drawable.moren_img);
			}

		} else {
			shop_image.setImageResource(R.drawable.moren_img);
		}
		return convertView;
	}

	/**
	 * Caches the item layout's views so that recycled rows skip the findViewById calls.
	 */
	class ViewHolder {
		ImageView image;
		TextView page_view, cover_store, earnings, percent_conversion, shop_name;
	}
}
