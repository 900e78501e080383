/*
 * Shows promotion items whose images are sized to fit two across the screen. Each row shows the
 * product image, its name, a struck-through retail price and a promotion price. The constructor
 * computes the image size once from the screen width, and each newly inflated row takes that size
 * along with a price label picked by the boolean type. Product data comes from each
 * PromotionDetail's GoodInfo, while the promotion purchase price is read from the PromotionDetail
 * itself.
 */
package com.lornetor.oto.tob.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.bean.PromotionDetail;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.StringModel;

import java.util.List;

/**
 * 中间位置商品中心展示
 */
@SuppressLint("InflateParams")
public class CommodityCenterAdapter extends BaseAdapter {
	private Context mContext;
	private boolean identificationOrunidentification;
	private LayoutInflater mInflater;
	private List<PromotionDetail> mCommoditys;
	private int imageWidth;
	private int imageHeight;

	public CommodityCenterAdapter(Context context, boolean type,
			List<PromotionDetail> commoditys) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.identificationOrunidentification = type;
		this.mCommoditys = commoditys;
		setImageWidth();
	}

	/**
	 * Returns the screen width minus the spacing and both margins, each given in dp and converted
	 * to pixels; nothing is stored.
	 */
	public int setSpaceWidth(int horizontalSpacing, int leftMargin,
			int rightMargin) {
		int screenWidth = ActivityModel.getScreenWidth();
		int spaceWidth = screenWidth - ActivityModel.dip2px(mContext, horizontalSpacing)
				- ActivityModel.dip2px(mContext, leftMargin)
				- ActivityModel.dip2px(mContext, rightMargin);
		return spaceWidth;
	}

	public void setImageWidth() {
		int spaceWidth = setSpaceWidth(5, 8, 8);
		// The width is half the usable space minus 5 dp on each side, and the height is 1.3 times
		// the width. With a 1080 px screen and dip2px giving 15 for 5 and 24 for 8, the space is
		// 1017, half is 508 by integer division, the width is 478 and the height 621.
		imageWidth = spaceWidth / 2 - ActivityModel.dip2px(mContext, 5.0F) * 2;
		imageHeight = (int) (imageWidth * 1.3);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mCommoditys == null ? 0 : mCommoditys.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommoditys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.commodity_center_item,null);
			viewHolder.commodityImage = (ImageView) convertView.findViewById(R.id.commodity_image);
			viewHolder.commodityName = (TextView) convertView.findViewById(R.id.commodity_name);
			viewHolder.marketPrice = (TextView) convertView.findViewById(R.id.market_price_value);
			viewHolder.preferential_or_promotion_price = (TextView) convertView.findViewById(R.id.preferential_or_promotion_price);
			viewHolder.preferential_or_promotion_price_value = (TextView) convertView.findViewById(R.id.preferential_or_promotion_price_value);
			// 设置标记为添加中加线
			viewHolder.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			// The label is set only when a row is inflated; the flag is fixed for the adapter's
			// life, so recycled rows already carry the right text.
			if (identificationOrunidentification) {
				viewHolder.preferential_or_promotion_price.setText("优惠价：");
			} else {
				viewHolder.preferential_or_promotion_price.setText("推广价：");
			}
			// Each new row's image takes the size computed in the constructor, and recycled rows
			// keep it.
			ViewGroup.LayoutParams imageLayoutParams = viewHolder.commodityImage.getLayoutParams();
			imageLayoutParams.width = imageWidth;
			imageLayoutParams.height = imageHeight;
			viewHolder.commodityImage.setLayoutParams(imageLayoutParams);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GoodBean bean = mCommoditys.get(position).getGoodInfo();
		// Content is bound on every call, whichever view the parent passes back for reuse.
		if (bean != null) {
			// Appending an empty string turns the price into text for setText.
			viewHolder.marketPrice.setText(bean.getRetailPrice()+ "");
			viewHolder.commodityName.setText(bean.getLongName());
			try {
				// The loader is called only for a non-empty source, and any exception it throws
				// falls back to the default image.
				if (StringModel.isNotEmpty(bean.getSrc())) {
					MyApplication.mApp.getImageLoader().displayImage(bean.getSrc(), viewHolder.commodityImage);
				}
			} catch (Exception e) {
				viewHolder.commodityImage.setImageResource(R.drawable.moren_img);
			}
		}
		// This line sits outside the null check, so the promotion price is written even when
		// GoodInfo is null.
		viewHolder.preferential_or_promotion_price_value.setText("¥"+ mCommoditys.get(position).getPromotion_purchase_price());
		return convertView;
	}

	class ViewHolder {
		ImageView commodityImage;
		TextView commodityName, marketPrice, preferential_or_promotion_price,
				preferential_or_promotion_price_value;
	}
}
