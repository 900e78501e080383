/*
 * Renders the inner two-level list that sits inside one child row of PromotionAreaDetailAdapter.
 * Each group is an AreaBean, and its children are the AreaBeans in that bean's content list. Both
 * row kinds show the area name and choose a selected or unselected drawable from isSelect. Only
 * child rows get a click handler: an AreaOnclickLinstener built from the stored positions, the
 * shared PromotionArea list, the outer adapter, this adapter and the callback. The positions are
 * fixed when the adapter is built, so one instance serves exactly one outer child row.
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
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.AreaBean;
import com.lornetor.oto.tob.bean.PromotionArea;
import com.lornetor.oto.tob.promotioneffect.AreaOnclickLinstener;

import java.util.List;

/**
 * View.setBackground, which both holders call, exists only from API 16, which is what this
 * annotation targets.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PromotionAreaChildAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private int fatherGroupPosition;
	private List<AreaBean> mChilds;
	/**
	 * The full outer PromotionArea list, shared with PromotionAreaDetailAdapter and handed to each
	 * click handler.
	 */
	private List<PromotionArea> groupAreas;
	private int childGroupPosition;
	private int levelTwoPosition;
	private AreaOnclickLinstener.ChangeAllCallBack callBack;
	private PromotionAreaDetailAdapter parentAdapter;

	/**
	 * The arguments are stored crosswise: firstPos becomes fatherGroupPosition, and the
	 * fatherGroupPosition argument becomes childGroupPosition. From PromotionAreaDetailAdapter
	 * they are the outer group index, its last getChild index, and the outer child index.
	 */
	public PromotionAreaChildAdapter(Context mContext,
			List<AreaBean> mChilds,List<PromotionArea> groupAreas,int firstPos,int fatherGroupPosition, int levelTwoPosition, PromotionAreaDetailAdapter PromotionAreaDetailAdapter,
			AreaOnclickLinstener.ChangeAllCallBack callBack) {
		super();
		this.mContext = mContext;
		this.mChilds = mChilds;
		this.groupAreas = groupAreas;
		this.fatherGroupPosition = firstPos;
		this.parentAdapter = PromotionAreaDetailAdapter;
		this.childGroupPosition = fatherGroupPosition;
		this.callBack = callBack;
		this.levelTwoPosition = levelTwoPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A bean with null content counts as having no children, so its group row shows with
		// nothing under it.
		return mChilds.get(groupPosition).getContent() != null ? mChilds
				.get(groupPosition).getContent().size() : 0;
	}

	@Override
	public AreaBean getChild(int groupPosition, int childPosition) {
		// Returns null when content is null or empty; otherwise childPosition must fall inside the
		// content list.
		return mChilds.get(groupPosition).getContent() != null
				&& mChilds.get(groupPosition).getContent().size() > 0 ? mChilds
				.get(groupPosition).getContent().get(childPosition) : null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.area_list_item, null);
			holder = new ChildHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// These arrive in update as fatherGroupPosition and childGroupPosition, so the click
		// handler receives the outer group index, the outer child index and this child's index.
		holder.update(getChild(groupPosition, childPosition), fatherGroupPosition,levelTwoPosition,childPosition);

		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mChilds != null && mChilds.size() > 0 ? mChilds
				.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		return mChilds != null ? mChilds.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.promotion_area_item, null);
			holder = new GroupHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.update(mChilds.get(groupPosition), fatherGroupPosition,childGroupPosition);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false keeps the list from selecting rows; selection changes only through the
		// listener set in ChildHolder.
		return false;
	}

	class GroupHolder {
		private TextView childGroupName;
		private ImageView childGroupCheck;

		public GroupHolder(View v) {
			childGroupName = (TextView) v.findViewById(R.id.area_name);
			childGroupCheck = (ImageView) v.findViewById(R.id.area_checkbox);
		}

		public void update(AreaBean model, int fatherGroupPosition, int groupPosition) {
			childGroupName.setText(model.getArea_name());
			// The checkbox is made INVISIBLE on every bind, so the drawable chosen below takes up
			// space but is not drawn.
			childGroupCheck.setVisibility(View.INVISIBLE);
			if(model.isSelect()){
				childGroupCheck.setBackground(mContext.getResources().getDrawable(R.drawable.btn_moren_xuanzhong));
				
			}else{
				childGroupCheck.setBackground(mContext.getResources().getDrawable(R.drawable.btn_moren));
			}
	
		}
	}

	class ChildHolder {
		private TextView childChildName;
		private ImageView childCheck;

		public ChildHolder(View v) {
			childChildName = (TextView) v.findViewById(R.id.area_name);
			childCheck = (ImageView) v.findViewById(R.id.area_checkbox);
		}

		public void update(AreaBean area, int fatherGroupPosition, int childGroupPosition, int childPosition) {
			childChildName.setText(area.getArea_name());
			childCheck.setVisibility(View.INVISIBLE);
			if(area.isSelect()){
				childCheck.setBackground(mContext.getResources().getDrawable(R.drawable.btn_moren_xuanzhong));
				
			}else{
				childCheck.setBackground(mContext.getResources().getDrawable(R.drawable.btn_moren));
			}
			// A new listener is attached on every bind, so a recycled row reports the positions of
			// the item it now shows. The literal 2 is passed unchanged as the listener's fourth
			// argument.
			childCheck.setOnClickListener(new AreaOnclickLinstener(fatherGroupPosition, childGroupPosition, childPosition,2,groupAreas,mContext,parentAdapter,PromotionAreaChildAdapter.this,callBack));
		}
	}

}
