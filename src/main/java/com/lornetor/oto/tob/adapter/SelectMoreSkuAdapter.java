/*
 * Multi-select list of SKUs. Each row shows the getShowSkuDecsPinX text with the sales inventory
 * and a checkbox that mirrors isSelect. Because the checked state lives in the SkuInfo objects,
 * the screen flips isSelect and then refreshes the adapter. Rows cache their views in a
 * ViewHolder.
 */
package com.lornetor.oto.tob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.SkuInfo;

import java.util.List;

/**
 * 选择推广SKU（可多选）：勾选状态取 SkuInfo.isSelect()，点击行由页面切换
 */
public class SelectMoreSkuAdapter extends BaseAdapter {

	private List<SkuInfo> skuList;
	private LayoutInflater inflater;

	public SelectMoreSkuAdapter(List<SkuInfo> skuList, Context context, List<SkuInfo> selectSkuList) {
		this.skuList = skuList;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Stored in the row's tag so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView name;
		public CheckBox checkBox;
	}

	@Override
	public int getCount() {
		return skuList.size();
	}

	@Override
	public Object getItem(int position) {
		return skuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_more_sku_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.sku_good_count);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.sku_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SkuInfo sku = skuList.get(position);
		// The label is the description, two spaces, 库存 and the stock number; a SKU with stock 12
		// ends in "库存12".
		holder.name.setText(sku.getShowSkuDecsPinX() + "  库存" + sku.getSalesInventory());
		// Set on every bind because a recycled row keeps the previous item's checked state.
		holder.checkBox.setChecked(sku.isSelect());
		return convertView;
	}
}
