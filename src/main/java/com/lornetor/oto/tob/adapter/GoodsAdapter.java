/*
 * Feeds a list with goods rows in one of two modes chosen by type. Type 1 shows square images of
 * GoodBean items from selectMyGoods, and any other type shows PromotionGoods rows from mGoods with
 * image, name, price and a selection mark. getCount, getItem and getView all branch on the same
 * type test, so the list the constructor filled must be the one that test reads. Selection is held
 * either as a position (selectionPosition) or, for provider or own goods, as one GoodBean instance
 * (mDefauGoodBean). The setters do not refresh the list, so callers must redraw it for rows to
 * update.
 */
package com.lornetor.oto.tob.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.bean.PromotionGoods;
import com.lornetor.oto.tob.model.StringModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 推广的自己所对应的商品列表
 */
public class GoodsAdapter extends BaseAdapter {
	private ArrayList<PromotionGoods> mGoods;
	private LayoutInflater mLayoutInflater;
	/**
	 * Defaults to 0, so the first row shows as selected until setSelectionPosition is called.
	 */
	private int selectionPosition = 0;// 选中位置
	private Context mContext;// 上下文对像
	private List<GoodBean> selectMyGoods;// 可选商品
	/**
	 * Side length given to each type 1 image, taken from the second constructor's width argument.
	 */
	private int imageHeight = 0;
	/**
	 * The first constructor leaves this at 0, so that adapter always uses the promotion layout and
	 * mGoods.
	 */
	private int type;
	private boolean isProviderOrMineGoods;// 供应商或者是自己的商品
	private GoodBean mDefauGoodBean;// 默认商品

	public GoodsAdapter(Context context, ArrayList<PromotionGoods> arrayList) {
		this.mGoods = arrayList;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	/**
	 * Used for the picker mode; when type is 1, goods must be non-null because getCount reads its
	 * size.
	 */
	public GoodsAdapter(Context context, List<GoodBean> goods, int type, boolean isProviderOrMineGoods,
			GoodBean defaultProductInfo, int width) {
		this.selectMyGoods = goods;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.type = type;
		this.isProviderOrMineGoods = isProviderOrMineGoods;
		mDefauGoodBean = defaultProductInfo;
		this.imageHeight = width;
	}

	public void setSelectionPosition(int position) {
		this.selectionPosition = position;
	}

	public void setSelectionProductInfo(GoodBean productInfo) {
		mDefauGoodBean = productInfo;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	@Override
	public int getCount() {
		return type == 1 ? selectMyGoods.size() : mGoods.size();
	}

	@Override
	public Object getItem(int arg0) {
		return type == 1 ? selectMyGoods.get(arg0) : mGoods.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// holder starts null and is filled in by whichever builder runs, either with a new
		// ViewHolder or from the recycled view's tag.
		ViewHolder holder = null;
		return type == 1 ? getSelectGoodView(holder, convertView, position) : getPromotionView(holder, convertView,
				position);

	}

	/**
	 * 选择商品
	 */
	public View getSelectGoodView(ViewHolder holder, View convertView, int position) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.good_item_layout, null);
			holder.promotion_goods_image = (ImageView) convertView.findViewById(R.id.select_goods_image);
			// 图片设为正方形
			ViewGroup.LayoutParams params = holder.promotion_goods_image.getLayoutParams();
			// The size is applied only when a row is inflated, so a later setImageHeight affects
			// new rows but not recycled ones.
			params.width = imageHeight;
			params.height = imageHeight;
			holder.promotion_goods_image.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Compares by object identity: a GoodBean with equal content but a different instance from
		// mDefauGoodBean is not marked selected.
		if (isProviderOrMineGoods) {
			if (mDefauGoodBean == selectMyGoods.get(position)) {
				convertView.setSelected(true);
			} else {
				convertView.setSelected(false);
			}

		} else {

			// 当选中位置和指定位置相同时，设为选中
			if (selectionPosition == position) {
				convertView.setSelected(true);
			} else {
				convertView.setSelected(false);
			}

		}

		// Loader failures are caught and printed, so one bad image does not stop the row from
		// being returned.
		if (StringModel.isNotEmpty(selectMyGoods.get(position).getSrc())) {
			try {
				MyApplication.mApp.getImageLoader().displayImage(selectMyGoods.get(position).getSrc(),holder.promotion_goods_image);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

	/**
	 * 商品样式
	 */
	public View getPromotionView(ViewHolder holder, View convertView, int position) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.goods_list_item, null);
			holder.promotion_goods_image = (ImageView) convertView.findViewById(R.id.promotion_goods_image);
			holder.promotion_goods_market_price = (TextView) convertView.findViewById(R.id.promotion_goods_market_price);
			holder.promotion_goods_title = (TextView) convertView.findViewById(R.id.promotion_goods_title);
			holder.goods_selectd_btn = (ImageView) convertView.findViewById(R.id.goods_selectd_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 当选中位置和指定位置相同时，设为选中并显示选中标记
		if (selectionPosition == position) {
			convertView.setSelected(true);
			holder.goods_selectd_btn.setVisibility(View.VISIBLE);
		} else {
			convertView.setSelected(false);
			holder.goods_selectd_btn.setVisibility(View.GONE);
		}
		if (StringModel.isNotEmpty(mGoods.get(position).getPic())) {

			try {
				MyApplication.mApp.getImageLoader().displayImage(
						mGoods.get(position).getPic(),
						holder.promotion_goods_image);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The title is replaced only when the name is non-empty.
		if (StringModel.isNotEmpty(mGoods.get(position).getSkuName())) {
			holder.promotion_goods_title.setText(mGoods.get(position).getSkuName());
		}
		// The price is appended after a ¥ sign exactly as getSalesPrice returns it, with no
		// formatting.
		holder.promotion_goods_market_price.setText("¥"
				+ mGoods.get(position).getSalesPrice());

		return convertView;
	}

	/**
	 * Caches view lookups per row; the select layout fills only promotion_goods_image and leaves
	 * the other fields null.
	 */
	class ViewHolder {
		ImageView promotion_goods_image, goods_selectd_btn;
		TextView promotion_goods_title, promotion_goods_market_price;

	}
}
