/*
 * List adapter for picking a courier: each row shows the express name and a check mark that is
 * visible only when the bean's chosen flag is set, so changing the flags needs
 * notifyDataSetChanged to redraw.
 */
package com.lornetor.oto.tob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.WuLiuBean;

import java.util.List;

/**
 * 选择物流列表：快递名，选中的一行显示勾
 */
public class ChooseWuLiuAdapter extends BaseAdapter {

	/**
	 * Held by reference, so changes the caller makes to this list show after notifyDataSetChanged.
	 */
	private List<WuLiuBean> mData;
	private LayoutInflater inflater;

	public ChooseWuLiuAdapter(Context context, List<WuLiuBean> data) {
		this.mData = data;
		this.inflater = LayoutInflater.from(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.choose_wuliu_item, parent, false);
		}
		// The name is joined with "" before display, so a null name shows as the text null.
		WuLiuBean bean = mData.get(position);
		((TextView) convertView.findViewById(R.id.trans_name)).setText(bean.getExpressName() + "");
		// INVISIBLE rather than GONE keeps the mark's space, so the names stay aligned whether or
		// not a row is chosen.
		convertView.findViewById(R.id.trans_right).setVisibility(bean.isChoosed() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
