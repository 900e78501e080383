/*
 * Lists brands for picking, one row per ChooseBrandBean. Each row shows the bean's logo, loaded
 * through the application's image loader, its name, and a check mark that appears only for chosen
 * beans. Rows reuse their Holder through the view tag. refresh only tells the list to redraw after
 * the caller changes the chosen flags.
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
import com.lornetor.oto.tob.bean.ChooseBrandBean;

import java.util.List;

/**
 * 选择品牌界面的adapter
 */
@SuppressLint("InflateParams")
public class ChooseBrandAdapter extends BaseAdapter {
	private Context context;
	private List<ChooseBrandBean> mData;
	private LayoutInflater inflater;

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

	public ChooseBrandAdapter(Context context, List<ChooseBrandBean> nameData) {
		this.context = context;
		mData = nameData;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The context argument is not read; the call only makes the list redraw from mData.
	 */
	public void refresh(Context context) {
		notifyDataSetChanged();
	}
	private class Holder {
		ImageView brand_img;
		ImageView brand_right;
		TextView brand_name;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {

			holder = new Holder();
			convertView = inflater.inflate(R.layout.choose_brand_item, null);
			holder.brand_img = (ImageView) convertView
					.findViewById(R.id.brand_img);
			holder.brand_right = (ImageView) convertView
					.findViewById(R.id.brand_right);
			holder.brand_name = (TextView) convertView
					.findViewById(R.id.brand_name);
			 convertView.setTag(holder);
		} else {
			 holder = (Holder)convertView.getTag();
		}

		ChooseBrandBean bean = mData.get(position);
		String brandimg = bean.getLogo();

		// If the image loader throws, the default image is set instead, so the row does not keep a
		// logo from a recycled view.
		try {
			MyApplication.mApp.getImageLoader()
					.displayImage(brandimg, holder.brand_img);
		} catch (Exception e) {
			holder.brand_img.setImageDrawable(context.getResources().getDrawable(R.drawable.moren_img));
		}
		holder.brand_name.setText(bean.getBrandName());
		
		if (bean.isChosed()) {
			holder.brand_right.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the check mark's space, so a row lays out the same
			// whether its brand is chosen or not.
			holder.brand_right.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

}
