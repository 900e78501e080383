/*
 * Backs a nested expandable list of areas: each group is an AreaBean, and its children are the
 * AreaBeans in that group's getContent list. Group and child rows both show a name and a checkbox
 * background chosen from isSelect. Every bind attaches a fresh AreaOnclickLinstener carrying the
 * adapter's fixed positions, the shared groupAreas list, the ParentAdapter, this adapter and the
 * callback. Selection changes only through that listener, because the list reports children as not
 * selectable.
 */
package com.lornetor.oto.tob.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.AreaBean;
import com.lornetor.oto.tob.bean.PromotionArea;
import com.lornetor.oto.tob.promotion.AreaOnclickLinstener;

import java.util.List;

public class ChildAdapter extends BaseExpandableListAdapter {
	private List<AreaBean> mChilds;
	private Context mContext;
	/**
	 * These positions come from the creator and are the same for every row this adapter draws;
	 * they are only passed on to the click listeners.
	 */
	private int fatherGroupPosition;
	private int childGroupPosition;
	private ParentAdapter parentAdapter;
	/**
	 * The shared area list is passed through to each listener and never read here.
	 */
	private List<PromotionArea> groupAreas;
	private int levelTwoPosition;
	private AreaOnclickLinstener.ChangeAllCallBack callBack;

	public ChildAdapter(Context context, List<AreaBean> childs,
			List<PromotionArea> groupAreas, int groupPosition,
			int childGroupPosition, int levelTwoPosition,
			ParentAdapter parentAdapter,AreaOnclickLinstener.ChangeAllCallBack callBack) {
		mContext = context;
		mChilds = childs;
		this.groupAreas = groupAreas;
		this.fatherGroupPosition = groupPosition;
		this.parentAdapter = parentAdapter;
		this.childGroupPosition = childGroupPosition;
		this.callBack = callBack;
		this.levelTwoPosition = levelTwoPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose content list is null reports zero children, so the list never asks
		// getChildView for that group.
		return mChilds.get(groupPosition).getContent() != null?mChilds.get(groupPosition).getContent().size():0;
	}

	@Override
	public AreaBean getChild(int groupPosition, int childPosition) {
		// Returns null for a null or empty content list; otherwise childPosition must lie inside
		// the list.
		return mChilds.get(groupPosition).getContent() != null && mChilds.get(groupPosition).getContent().size()>0 ? mChilds.get(groupPosition).getContent().get(childPosition):null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.area_list_item, null);
			childHolder = new ChildHolder(convertView);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		// The child row's listener gets levelTwoPosition in the group slot, not the groupPosition
		// argument of this call.
		childHolder.update(getChild(groupPosition, childPosition),fatherGroupPosition,
				levelTwoPosition, childPosition);
		return convertView;
	}


	@Override
	public Object getGroup(int groupPosition) {
		return mChilds!=null && mChilds.size()>0?mChilds.get(groupPosition):null;
	}

	@Override
	public int getGroupCount() {
		return mChilds!=null?mChilds.size():0;
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.promotion_area_item, null);
			groupHolder = new GroupHolder(convertView);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		// The group row is bound with the adapter's childGroupPosition and not the groupPosition
		// argument, so every group row here passes the same position pair to its listener.
		groupHolder.update(mChilds.get(groupPosition), fatherGroupPosition, childGroupPosition);
		return convertView;
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The list itself cannot select rows; the checkbox click listeners are the only way
		// selection changes.
		return false;
	}

	class GroupHolder {
		private TextView childGroupName;
		private ImageView childGroupCheck;

		public GroupHolder(View v) {
			this.childGroupName = (TextView) v.findViewById(R.id.area_name);
			this.childGroupCheck = (ImageView) v.findViewById(R.id.area_checkbox);
		}

		public void update(AreaBean model,int fatherGroupPosition,
				int groupPosition) {
			childGroupName.setText(model.getArea_name());
			if (model.isSelect()) {
				childGroupCheck
				.setBackgroundResource(R.drawable.btn_moren_xuanzhong);
			} else {
				childGroupCheck.setBackgroundResource(R.drawable.btn_moren);
			}
			// A new listener replaces the old one on every bind, so a recycled row never reports
			// the area it showed before. The group listener passes child position 0 and the
			// literal 1, where the child listener passes its own child position and 2.
			childGroupCheck.setOnClickListener(new AreaOnclickLinstener(
					fatherGroupPosition,groupPosition,0,1,groupAreas,
					mContext,parentAdapter,ChildAdapter.this,callBack));
		}
	}

	class ChildHolder {
		private TextView childChildName;
		private ImageView childCheck;
		public ChildHolder(View v)

		{
			this.childChildName = (TextView) v.findViewById(R.id.area_name);
			this.childCheck = (ImageView) v.findViewById(R.id.area_checkbox);
		}

		public void update(AreaBean area,
				int fatherGroupPosition, int groupPosition, int childPosition) {
			// Text and background are both reset on each bind, because the row may have been
			// recycled from another area.
			childChildName.setText(area.getArea_name());
			if (area.isSelect()) {
				childCheck
				.setBackgroundResource(R.drawable.btn_moren_xuanzhong);
			} else {
				childCheck.setBackgroundResource(R.drawable.btn_moren);
			}
			childCheck.setOnClickListener(new AreaOnclickLinstener(
					fatherGroupPosition,groupPosition,childPosition,2,groupAreas,
					mContext, parentAdapter,ChildAdapter.this,callBack));
		}

	}
}
