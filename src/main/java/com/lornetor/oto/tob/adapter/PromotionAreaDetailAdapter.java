/*
 * Drives the outer list of the area picker: each group is a PromotionArea, and each child is one
 * AreaBean from its child_content list. Instead of drawing the child directly, getChildView builds
 * a nested ExpandableListView. That list is backed by a PromotionAreaChildAdapter holding just
 * that bean as its only group, so a second level of areas opens under it. The nested adapter
 * receives this adapter, the shared PromotionArea list and the callback. Group rows show the area
 * name and a selected or unselected drawable from isGroup_isSelect.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.AreaBean;
import com.lornetor.oto.tob.bean.PromotionArea;
import com.lornetor.oto.tob.promotioneffect.AreaOnclickLinstener;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PromotionAreaDetailAdapter extends BaseExpandableListAdapter {
	private List<PromotionArea> mParents;// 一级列表集合
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Set by getChild, as a side effect, to the last requested child index.
	 */
	private int childGroupPosition;
	private AreaOnclickLinstener.ChangeAllCallBack callBack;
	
	public PromotionAreaDetailAdapter(Context m, List<PromotionArea> mParents, AreaOnclickLinstener.ChangeAllCallBack callBack) {
		this.mContext = m;
		this.mParents = mParents;
		inflater = LayoutInflater.from(mContext);
		this.callBack = callBack;
	}

	public List<PromotionArea> getmParents() {
		return mParents;
	}

	/**
	 * Only swaps the reference; the list shows the new data after notifyDataSetChanged is called.
	 */
	public void setmParents(List<PromotionArea> mParents) {
		this.mParents = mParents;
	}


	@Override
	public AreaBean getChild(int groupPosition, int childPosition) {
		childGroupPosition = childPosition;
		// There is no null or range check here, unlike getChildrenCount, so positions must lie
		// inside a non-null child_content list.
		return mParents.get(groupPosition).getChild_content().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A fresh layout and nested list are built on every call and convertView is not reused, so
		// each child row gets its own PromotionAreaChildAdapter.
		View view = inflater.inflate(R.layout.secend_expandlist_layout, null);
		final ExpandableListView eListView = (ExpandableListView) view
				.findViewById(R.id.custExpListview);
		List<AreaBean> childs = new ArrayList<AreaBean>();
		final AreaBean child = getChild(groupPosition,
				childPosition);
		childs.add(child);
		// Because getChild ran just above, childGroupPosition equals childPosition here.
		PromotionAreaChildAdapter adapter = new PromotionAreaChildAdapter(
				mContext, childs, mParents, groupPosition, childGroupPosition, childPosition, this, callBack);

		eListView.setAdapter(adapter);
		eListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						LinearLayout.LayoutParams linearParams = null;
						// A nested list inside a list row does not size itself to its content, so
						// the height is set by hand. It allows one row for the group plus one per
						// content entry, each the dimension plus 2 pixels. With 3 entries and a
						// 40-pixel dimension, the height is (3 + 1) * 42 = 168.
						linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (child.getContent().size() + 1) * ((int)mContext.getResources().getDimension(R.dimen.parent_expandable_list_height) + 2));
						eListView.setLayoutParams(linearParams);
					}

				});
		eListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			
			@Override
			public void onGroupCollapse(int groupPosition) {
				LinearLayout.LayoutParams linearParams = null;
				// When collapsed, only the single group row shows, so the height drops to one
				// dimension with no extra 2 pixels.
				linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)mContext.getResources().getDimension(R.dimen.parent_expandable_list_height));
				eListView.setLayoutParams(linearParams);			
			}
		});
		// Expanding after both listeners are attached makes the expand listener run now, so the
		// row starts open at full height.
		eListView.expandGroup(0);

		return view;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		return mParents.get(groupPosition).getChild_content() != null ? mParents
				.get(groupPosition).getChild_content().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mParents.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null list gives an empty outer list, but getGroup and getChildrenCount still expect a
		// non-null one.
		return mParents != null ? mParents.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.promotion_area_group_item, null);
			holder = new GroupHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.update(mParents.get(groupPosition), groupPosition);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class GroupHolder {
		private TextView parentGroupName;
		private ImageView parentGroupCheck;

		public GroupHolder(View v) {
			parentGroupName = (TextView) v.findViewById(R.id.area_name);
			parentGroupCheck = (ImageView) v.findViewById(R.id.area_checkbox);
		}

		public void update(PromotionArea model, int groupPosition) {
			parentGroupName.setText(model.getGroup_area_name());
			parentGroupCheck.setVisibility(View.INVISIBLE);
			if(model.isGroup_isSelect()){
                parentGroupCheck.setBackground(mContext.getResources().getDrawable(R.drawable.btn_moren_xuanzhong));
			}else{
				parentGroupCheck.setBackground(mContext.getResources().getDrawable(R.drawable.btn_moren));
			}
		}
	}
}
