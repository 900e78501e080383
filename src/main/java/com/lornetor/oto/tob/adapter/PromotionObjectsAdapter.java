/*
 * Feeds a two-level expandable list for choosing promotion targets. Each group is a
 * PromotionObjectModel, and its children are the models in its getGrounItems list. Both row kinds
 * read only the name and isGroupSelect: groups show or hide a check mark, while children switch
 * text colour and icon. Taps on a row's llSelect area go to the OnItemSelectListener, through the
 * two-argument method for groups and the three-argument one for children. The adapter never
 * changes selection itself, so the listener must update the models and notify the adapter for rows
 * to redraw.
 */
package com.lornetor.oto.tob.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.PromotionObjectModel;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PromotionObjectsAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * Outer list; each element is both a group row and the owner of its child list.
	 */
	private ArrayList<PromotionObjectModel> pObjLists;
	private LayoutInflater mInflater = null;
	private OnItemSelectListener groupSelectListener;
	
	public PromotionObjectsAdapter(Context context, ArrayList<PromotionObjectModel> list,
			OnItemSelectListener listener) {
		this.mContext = context;
		this.pObjLists = list;
		mInflater = LayoutInflater.from(mContext);
		this.groupSelectListener = listener;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// There is no null check, so this suits only groups whose getGrounItems list is non-null;
		// getChildrenCount reports 0 for the others.
		return pObjLists.get(groupPosition).getGrounItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_selectpromotionobj_child_list_item, null);
			holder = new ChildHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// Children are PromotionObjectModel as well, so the Object returned by getChild is cast
		// back before binding.
		holder.update(((PromotionObjectModel)getChild(groupPosition, childPosition)), groupPosition, childPosition);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return pObjLists.get(groupPosition).getGrounItems() != null ? pObjLists.get(groupPosition)
				.getGrounItems().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return pObjLists.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return pObjLists != null ? pObjLists.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_selectpromotionobj_group_item, null);
			holder = new GroupHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.update(pObjLists.get(groupPosition), groupPosition);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The list never selects rows itself; taps reach the listener only through llSelect.
		return false;
	}

	class GroupHolder {
		private TextView parentGroupName;
		private ImageView parentGroupCheck;
		private LinearLayout llSelect;

		public GroupHolder(View v) {
			parentGroupName = (TextView) v.findViewById(R.id.area_name);
			parentGroupCheck = (ImageView) v.findViewById(R.id.area_checkbox);
			llSelect = (LinearLayout) v.findViewById(R.id.llSelect);
		}

		public void update(final PromotionObjectModel model, final int groupPosition) {
			parentGroupName.setText(model.getGroupName());
			// Only the check mark's visibility reflects selection; the name looks the same either
			// way.
			if(model.isGroupSelect()){
				parentGroupCheck.setVisibility(View.VISIBLE);
			}else{
				parentGroupCheck.setVisibility(View.INVISIBLE);
			}
			
			// The listener is replaced on each bind and captures this model and position, so a
			// recycled row reports the item it now shows.
			llSelect.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					groupSelectListener.onGroupItemSelectListener(model,groupPosition);
				}
			});
		}
	}
	
	class ChildHolder {
		private TextView childChildName;
		private ImageView childCheck;
		private LinearLayout llSelect;

		public ChildHolder(View v) {
			childChildName = (TextView) v.findViewById(R.id.area_name);
			childCheck = (ImageView) v.findViewById(R.id.area_checkbox);
			llSelect = (LinearLayout) v.findViewById(R.id.llSelect);
		}

		public void update(final PromotionObjectModel obj, final int groupPosition, final int childPosition) {
			childChildName.setText(obj.getGroupName());
			if(obj.isGroupSelect()){
				// A selected child gets red text and the "on" icon; any other child gets color_7f
				// text and the "off" icon.
				childChildName.setTextColor(mContext.getResources().getColor(R.color.red));
				childCheck.setBackground(mContext.getResources().getDrawable(R.drawable.icon_selectproobj_group_item_on));
			}else{
				childChildName.setTextColor(mContext.getResources().getColor(R.color.color_7f));
				childCheck.setBackground(mContext.getResources().getDrawable(R.drawable.icon_selectproobj_group_item_off));
			}
			
			llSelect.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					groupSelectListener.onGroupItemSelectListener(obj,groupPosition,childPosition);
				}
			});
		}
	}
	
	/**
	 * Callers tell group taps from child taps by which overload runs. In the first, pos is the
	 * group index; in the second, groupPos and childPos locate the child.
	 */
	public interface OnItemSelectListener{
		void onGroupItemSelectListener(PromotionObjectModel selectModel, int pos);
		void onGroupItemSelectListener(PromotionObjectModel selectModel, int groupPos, int childPos);
	}
}
