/*
 * Lists the user's bank cards as MycardBean rows of the mybankcard_list_item layout, with a Holder
 * cached in each row's tag. Each bind writes the row position back into the bean, shows or hides
 * the default marker, loads the bank logo through the application's image loader, masks the card
 * number and labels the card type. Two click targets are wired per bind: item_back hands the bean
 * to the OnItemClickBack listener given at construction, and the whole row opens MyBankCardDetail
 * for that card.
 */
package com.lornetor.oto.tob.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.MycardBean;
import com.lornetor.oto.tob.usercenter.MyBankCardDetail;

import java.util.List;

public class MyBankCardListAdapter extends BaseAdapter
{

	private Activity conext;
	private List<MycardBean> mData;
	private LayoutInflater mInflater;
	/**
	 * Holds the holder of the row bound last; getView reassigns it on every call.
	 */
	private Holder holder;
	private OnItemClickBack onItemClickBack;

	public MyBankCardListAdapter(Activity context, List<MycardBean> data, OnItemClickBack listener)
	{
		this.conext = context;
		this.mData = data;
		this.onItemClickBack = listener;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Supplied by the owning screen; back receives the bean of the row whose item_back area was
	 * tapped.
	 */
	public  interface  OnItemClickBack{
		void back(final MycardBean bean);
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public Object getItem(int paramInt)
	{
		return mData.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt)
	{
		return paramInt;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.mybankcard_list_item, null);
			// 获取相应的组件
			holder.bank_logo = (ImageView) convertView.findViewById(R.id.bank_logo);
			holder.bank_all_item = (LinearLayout) convertView.findViewById(R.id.bank_all_item);
			holder.bank_name = (TextView) convertView.findViewById(R.id.bank_name);
			holder.card_default = (TextView) convertView.findViewById(R.id.card_default);
			holder.card_number = (TextView) convertView.findViewById(R.id.card_number);
			holder.card_type = (TextView) convertView.findViewById(R.id.card_type);
			holder.item_back = (RelativeLayout) convertView.findViewById(R.id.item_back);
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}
		final MycardBean bean = mData.get(position);
		// The bean records the index it was last bound at, so whoever later receives only the
		// bean, such as the OnItemClickBack listener, can read its row position.
		bean.setPos(position);

		// The background is reset to the normal style on every bind, so a recycled row starts from
		// the same look.
		holder.bank_all_item.setBackgroundResource(R.drawable.bank_normal_style_bg);
		// An isDefault of 0 hides the marker and any other value shows it; INVISIBLE keeps the
		// marker's space, so rows stay aligned.
		if (bean.getIsDefault() == 0){
			holder.card_default.setVisibility(View.INVISIBLE);
		}else{
			holder.card_default.setVisibility(View.VISIBLE);
		}

		// Only an exception thrown by the call itself reaches the catch, which then shows
		// moren_img in the logo slot.
		try {

			MyApplication.mApp.getImageLoader().displayImage(bean.getBankLogoUrl(), holder.bank_logo);

		} catch (Exception e) {
			holder.bank_logo.setImageResource(R.drawable.moren_img);
		}


		holder.bank_name.setText(bean.getBankName());
		// Three masked groups separated by tabs come first, and whatever getBankCardNum returns is
		// appended unchanged after them.
		holder.card_number.setText("****" + "\t" + "****" + "\t" + "****" + "\t" + bean.getBankCardNum());

		// A type of 0 gets the first label, and every other value, not only 1, gets the second.
		if (bean.getType() == 0)
		{
			holder.card_type.setText("储蓄卡");
		}
		else
		{
			holder.card_type.setText("信用卡");
		}
		// A new listener capturing this row's bean is set on every bind, so a recycled row never
		// calls back with a previous bean.
		holder.item_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemClickBack.back(bean);
			}
		});
		final int p = position;
		holder.bank_all_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The bean is looked up again by the captured position when the click happens, and
				// the fixed value 104 is passed along with it.
				MyBankCardDetail.startAction(conext, mData.get(p), 104);
			}
		});
		return convertView;
	}

	private class Holder
	{
		private ImageView bank_logo;
		private LinearLayout bank_all_item;
		private TextView bank_name;
		private TextView card_number;
		private TextView card_type;
		private TextView card_default;
		private RelativeLayout item_back;
	}

}
