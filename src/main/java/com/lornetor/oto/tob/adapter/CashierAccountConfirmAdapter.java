/*
 * Shows the goods on a checkout confirmation screen as read-only rows. Each row shows the long
 * name, specs, sales price to two decimals and quantity. Row views are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.lornetor.oto.tob.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.model.StringModel;

import java.util.List;

public class CashierAccountConfirmAdapter extends BaseAdapter {

	private List<GoodBean> goodLists;
	private Context context;
	
	public CashierAccountConfirmAdapter(Activity context,
			List<GoodBean> goodLists) {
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
		ViewHolder holder = null;
		// A row is inflated and its four TextViews cached only when no recycled view is passed in.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cashier_account_confirm_item, null);
			holder.goodName = (TextView) convertView.findViewById(R.id.cashier_account_goodname);
			holder.goodNumber = (TextView) convertView.findViewById(R.id.cashier_account_number);
			holder.goodPrice = (TextView) convertView.findViewById(R.id.cashier_account_sales_price);
			holder.goodSku  = (TextView) convertView.findViewById(R.id.cashier_account_goodsku);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		GoodBean model = goodLists.get(position);
		// Empty names and specs are set to "" explicitly, so a recycled row never keeps the
		// previous item's text.
		if(StringModel.isNotEmpty(model.getLongName())){
			holder.goodName.setText(model.getLongName());
		}else{
			holder.goodName.setText("");
		}
		
		if(StringModel.isNotEmpty(model.getSpecs())){
			holder.goodSku.setText(model.getSpecs());
		}else{
			holder.goodSku.setText("");
		}
		
		
		// getPointTwo formats the unit price to two decimals; appending "" makes the result a
		// String for setText.
		holder.goodPrice.setText(StringModel.getPointTwo(model.getSalesPrice())+"");
		// The quantity is turned into text so setText shows the number.
		holder.goodNumber.setText(model.getNumber()+"");
		
		return convertView;
	}

	class ViewHolder {
		TextView goodName;
		TextView goodNumber;
		TextView goodPrice;
		TextView goodSku;
		
	}
}
