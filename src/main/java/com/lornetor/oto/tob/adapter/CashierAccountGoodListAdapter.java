/*
 * Shows goods on the cashier screen with an editable quantity per row. When a row's NumEditText
 * reports a new count, the adapter writes it back to that GoodBean in goodLists. It then passes
 * the count and the line total to BaseBackCall. Row views are recycled through a ViewHolder, and
 * the quantity listener is replaced on every bind.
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

import com.lornetor.oto.tob.BaseBackCall;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.custom.NumChangedListener;
import com.lornetor.oto.tob.custom.NumEditText;
import com.lornetor.oto.tob.model.StringModel;

import java.util.List;

public class CashierAccountGoodListAdapter extends BaseAdapter {

	private List<GoodBean> goodLists;
	private Context context;
	private BaseBackCall mBaseBackCall;
	
	public CashierAccountGoodListAdapter(Activity context,
			List<GoodBean> goodLists,BaseBackCall mBaseBackCall) {
		this.context = context;
		this.goodLists = goodLists;
		this.mBaseBackCall = mBaseBackCall;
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


	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Read before the view is prepared so the listener below can capture this position's bean.
		final GoodBean bean = goodLists.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cashier_account_goodlist_item, null);
			holder = new ViewHolder();
			holder.cashier_account_gooddesc = (TextView) convertView.findViewById(R.id.cashier_account_gooddesc);
			holder.cashier_account_goodname = (TextView) convertView.findViewById(R.id.cashier_account_goodname);
			holder.cashier_account_pricevalue = (TextView) convertView.findViewById(R.id.cashier_account_pricevalue);
			holder.ediText = (NumEditText) convertView.findViewById(R.id.cashier_account_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		// Empty name or specs set "" so a recycled row does not show the previous good's text.
		if(StringModel.isNotEmpty(bean.getLongName())){
			holder.cashier_account_goodname.setText(bean.getLongName());
		} else {
			holder.cashier_account_goodname.setText("");
		}
		
		if(StringModel.isNotEmpty(bean.getSpecs())){
			holder.cashier_account_gooddesc.setText(bean.getSpecs());
		} else {
			holder.cashier_account_gooddesc.setText("");
		}
		
		holder.cashier_account_pricevalue.setText(StringModel.getPointTwo(bean.getSalesPrice()));
		
		// A new listener is attached on every bind, so a recycled NumEditText reports changes for
		// the position it currently shows.
		holder.ediText.setNumChangedListener(new NumChangedListener() {
			@Override
			public void numchanged(int num) {
				// 更新goodBean实例中的数量属性
				goodLists.get(position).setNumber(num);
				// Reports this line's total only, not the whole order: 3 units at 12.5 gives 37.5.
				mBaseBackCall.getNumberAndPrice(num,num * bean.getSalesPrice());
			}
		});
		// Shows the quantity stored on the bean, so counts edited earlier survive scrolling and
		// rebinding.
		holder.ediText.setNum(bean.getNumber());
		
		return convertView;
	}

	class ViewHolder {
		TextView cashier_account_gooddesc;//商品规格
		TextView cashier_account_goodname;//商品名称
		TextView cashier_account_pricevalue;//商品单价
		NumEditText ediText;
	}
}
