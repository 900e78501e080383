/*
 * Lets the user tick industries, with at most three chosen at once. Each row shows a tick image
 * taken from isChoosed, plus the industry name. Clicking the image flips that bean's flag in mData
 * and redraws the list. The public list three is refilled with the chosen beans on each attempt to
 * choose another one.
 */
package com.lornetor.oto.tob.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.IndustryBean;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.usercenter.ChooseIndustry;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择行业界面adapter
 */
public class ChooseIndustryAdapter extends BaseAdapter {

	private List<IndustryBean> mData;
	private ChooseIndustry context;
	private LayoutInflater mInflater;
	public List<IndustryBean> three;

	public ChooseIndustryAdapter(ChooseIndustry context,
			List<IndustryBean> nameData) {
		this.context = context;
		mData = nameData;
		three = new ArrayList<IndustryBean>();
		mInflater = LayoutInflater.from(context);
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

	private class Holder {
		private ImageView industry_item_img;
		private TextView industry_item_tv_name;

	}

	/**
	 * This holder field is shared by all rows and is reassigned on every getView call before it is
	 * used.
	 */
	private Holder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.choose_industry_item, null);
			holder = new Holder();
			holder.industry_item_img = (ImageView) convertView
					.findViewById(R.id.industry_item_img);
			holder.industry_item_tv_name = (TextView) convertView
					.findViewById(R.id.industry_item_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		IndustryBean bean = mData.get(position);
		// Stores the row index in the bean, so the click handler, which gets the bean from the
		// view tag, can find it again in mData.
		bean.setPos(position);
		
		
		if (bean.isChoosed()) {
			holder.industry_item_img
					.setBackgroundResource(R.drawable.btn_xuanzhong);
		} else {
			holder.industry_item_img
					.setBackgroundResource(R.drawable.btn_moren);
		}
		holder.industry_item_tv_name.setText(bean.getIndustryName());

		holder.industry_item_img.setTag(bean);
		holder.industry_item_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bean comes from the tag set on the latest bind, so a recycled view acts on
				// the item it shows now.
				IndustryBean newbean = (IndustryBean) v.getTag();
				if (!newbean.isChoosed()) {
					// Chosen beans are counted only when choosing. With three already chosen the
					// size is 3, so the check rejects the tap and shows a toast; with two chosen
					// the new one is added, making three.
					three.clear();
					for (int i = 0; i < mData.size(); i++) {
						if (mData.get(i).isChoosed()) {
							three.add(mData.get(i));
						}
					}
					if (three.size() > 2) {
						ToastModel.showToastInCenter("所选行业数不得超过三个！");
						return;
					}
					mData.get(newbean.getPos()).setChoosed(true);
				} else {
					// Unticking is always allowed and leaves three as it was.
					mData.get(newbean.getPos()).setChoosed(false);
				}
				// Redrawing rebinds every visible row, so the tick images follow the changed
				// flags.
				notifyDataSetChanged();

			}
		});

		return convertView;
	}
}
