/*
 * Fills a list with withdrawal records, one TixianDetailBean per row. Each row shows the bank name
 * and card number, the operation time, the amount and the status name. Row views are recycled
 * through a ViewHolder stored in the view tag.
 */
package com.lornetor.oto.tob.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.AccountDetail;
import com.lornetor.oto.tob.bean.TixianDetailBean;
import com.lornetor.oto.tob.model.DateModel;

import java.util.List;

@SuppressLint("InflateParams")
public class AccountAdapter extends BaseAdapter {
	private List<AccountDetail> lists;
	private List<TixianDetailBean> mData;
	private LayoutInflater mInflater;

	public AccountAdapter(Context context, List<TixianDetailBean> datas) {
		mInflater = LayoutInflater.from(context);
		this.mData = datas;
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
		ViewHolder holder = null;
		// A new row is inflated and its holder cached only when there is no recycled view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.account_item, null);

			holder.amount = (TextView) convertView
					.findViewById(R.id.price_text);
			holder.time = (TextView) convertView.findViewById(R.id.time_text);

			holder.tradetype = (TextView) convertView
					.findViewById(R.id.tradetype_text);
			holder.tradetypename = (TextView) convertView
					.findViewById(R.id.tradetypename_text);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TixianDetailBean tx = mData.get(position);
		holder.tradetypename.setText(tx.getBankName() + "\t"
				+ tx.getBankCardNum());
		try {
			// operTime is multiplied by 1000 before formatting, so 1,700,000 becomes 1,700,000,000
			// ms; if formatting throws, the time text keeps whatever the recycled row last showed.
			holder.time.setText(DateModel.getDateStr(tx.getOperTime() * 1000L));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The amount is prefixed with a minus sign and a tab to mark money leaving the account.
		holder.amount.setText("-\t" + tx.getWithdrawalsAmount());

		holder.tradetype.setText(tx.getStatusName());

		return convertView;
	}

	class ViewHolder {
		TextView time;
		TextView amount;
		TextView tradetypename;
		TextView tradetype;
	}

}
