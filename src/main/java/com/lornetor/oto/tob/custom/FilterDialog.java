/*
 * Builds a single-choice list from an inflated ListView, filled either with provider goods or with
 * maps holding a "name" entry, and marks one row with a check icon. A caller creates it, then
 * calls setAdapter or setAccountAdapter to attach the inner adapter and the click handler, and
 * places the view returned by getResultListView. A click stores the row, moves the adapter's mark
 * there, redraws, and reports to the SelectListener if one is set. The type passed to the
 * constructor decides which list the adapter reads, so type 1 must go with setAccountAdapter and
 * any other type with setAdapter.
 */
package com.lornetor.oto.tob.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.ProviderGoods;

import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class FilterDialog {
	private List<ProviderGoods> brands;
	private List<HashMap<String, String>> tradeType;
	private ListView listView;
	private Context context;
	private SelectListener listener;
	private FilterAdapter adapter;
	/**
	 * Last clicked row, which SelectPosition scrolls back to; it starts at 0 and setAdapter does
	 * not reset it.
	 */
	private int position = 0;
	/**
	 * A value of 1 makes the adapter read tradeType; any other value, including the default 0 from
	 * the one-argument constructor, makes it read brands.
	 */
	private int type = 0;
	/**
	 * When not null, each setter pre-marks the row whose provider id, or "name" value, equals it.
	 */
	private String firstSelectBrandId = null;
	public interface SelectListener{
		void select(int position, View view, long id);
	}
	public FilterDialog(int type,Context context){
		this.type=type;
		this.context=context;
		init();
	}
	public FilterDialog(Context context){
		this.context=context;
		init();
	}
	public ListView getResultListView(){
		return listView;
	}
	public void setSelectListener(SelectListener listener){
		this.listener=listener;
	}
	public void SelectPosition(){
		listView.setSelection(position);
	}
	private void init(){
		listView=(ListView) LayoutInflater.from(context).inflate(R.layout.filter_dialog,null);
	}
	/**
	 * Swaps a new goods list into the existing adapter, so setAdapter must have run first; the
	 * marked row keeps its index even if the list changed.
	 */
	public void Notify(List<ProviderGoods> brands){
		this.brands=brands;
		adapter.brands=brands;
		adapter.notifyDataSetChanged();
	}
	public void setAdapter(List<ProviderGoods> brands){
		this.brands=brands;
		adapter = new FilterAdapter(this.brands);
		listView.setAdapter(adapter);
		// The loop does not stop at a match, so if several rows match, the last one stays marked.
		if(firstSelectBrandId != null){
			for(int index = 0; index < this.brands.size(); index++){
				ProviderGoods brand = this.brands.get(index);
				if(brand.getProvider_id().equals(firstSelectBrandId)){
					adapter.setSelectedPosition(index);
				}
			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FilterDialog.this.position = position;
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
				if(listener != null)
					listener.select(position,view,id);
			}

		});
	}
	public void setAccountAdapter(List<HashMap<String, String>> tradeType){
		this.tradeType=tradeType;
		adapter = new FilterAdapter(this.tradeType,1);
		listView.setAdapter(adapter);
		if(firstSelectBrandId != null){
			for(int index = 0; index < this.tradeType.size(); index++){
				HashMap<String, String> brand = this.tradeType.get(index);
				// Each map needs a "name" entry, because a missing key gives null here and calling
				// equals on it throws.
				if(brand.get("name").equals(firstSelectBrandId)){
					adapter.setSelectedPosition(index);
				}
			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FilterDialog.this.position = position;
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
				if(listener != null)
					listener.select(position,view,id);
			}

		});
	}
	@SuppressLint({ "InflateParams", "ViewHolder" })
	private class FilterAdapter extends BaseAdapter {
		private List<ProviderGoods> brands;
		private List<HashMap<String, String>> tradeType;
		// Row 0 is marked until a setter or a click moves it, so a non-empty list starts with its
		// first row checked.
		private int selectedPosition = 0;
		private LayoutInflater inflater;
		private ViewHolder holder;

		public FilterAdapter(List<ProviderGoods> brands) {
			this.brands = brands;
		}

		public FilterAdapter(List<HashMap<String, String>> tradeType, int type) {
			this.tradeType = tradeType;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		@Override
		public int getCount() {
			// Reads the dialog's type field, not the int given to the second constructor.
			return type == 1 ? tradeType.size() : brands.size();
		}

		@Override
		public Object getItem(int position) {
			// Map rows give null here, so in this mode callers must work from the position.
			return type == 1 ? null : brands.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id handed to SelectListener therefore equals the row position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh row is inflated on every call, so its tag is empty and a new holder is built
			// each time.
			convertView = inflater.inflate(R.layout.select_brand_item_layout, null, false);
			holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.brand_select_icon = (ImageView) convertView.findViewById(R.id.brand_select_icon);
				holder.name = (TextView) convertView.findViewById(R.id.brand_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag(); 
			}
			// Only the row at selectedPosition shows the icon; GONE also removes the icon's space
			// in the other rows.
			if (position == selectedPosition) {
				holder.brand_select_icon.setVisibility(View.VISIBLE);
			} else {
				holder.brand_select_icon.setVisibility(View.GONE);
			}
			if(type == 1){
				holder.name.setText(tradeType.get(position).get("name"));
			}else{
				holder.name.setText(brands.get(position).getProvider_name());
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView brand_select_icon;
			TextView name;
		}
	}
}
