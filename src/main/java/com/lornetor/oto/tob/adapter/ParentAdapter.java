/*
 * Drives a two-level area picker. Groups are PromotionArea rows with a name and a check image.
 * Each child row inflates its own nested ExpandableListView, backed by a ChildAdapter that holds
 * just that child's AreaBean. Selection state lives in the shared PromotionArea and AreaBean
 * objects: the group checkbox listener and the ChildAdapter each receive the whole mParents list,
 * this adapter and the callback, so they can change models and refresh the tree. Because a nested
 * ExpandableListView needs an explicit height, the child row resizes it when its group expands or
 * collapses.
 */
package com.lornetor.oto.tob.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.lornetor.oto.tob.promotion.AreaOnclickLinstener;

import java.util.ArrayList;
import java.util.List;

public class ParentAdapter extends BaseExpandableListAdapter
{
    private List<PromotionArea> mParents;
    private Context mContext;
    /**
     * Written by getChild as a side effect; getChildView reads it right after calling getChild, so
     * there it always equals childPosition.
     */
    private int childGroupPosition;
    private AreaOnclickLinstener.ChangeAllCallBack callBack;
    //子数据用的
    private LayoutInflater inflater;

    public ParentAdapter(Context ctx, List<PromotionArea> list, AreaOnclickLinstener.ChangeAllCallBack callBack2)
    {
        this.mContext = ctx;
        this.mParents = list;
        inflater = LayoutInflater.from(mContext);
        this.callBack = callBack2;
    }

    public List<PromotionArea> getmParents()
    {
        return mParents;
    }

    public void setmParents(List<PromotionArea> mParents)
    {
        // Only swaps this adapter's reference. ChildAdapter instances and listeners that were
        // already built keep the list they were given, and the view is not refreshed here.
        this.mParents = mParents;
    }

    @Override
    public AreaBean getChild(int groupPosition, int childPosition)
    {
        childGroupPosition = childPosition;
        // No bounds or null check is made: a missing child list or a bad index throws.
        return mParents.get(groupPosition).getChild_content().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // A group with a null child list counts as having zero children.
        return (mParents.get(groupPosition).getChild_content() != null) ? mParents.get(groupPosition).getChild_content().size() : 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, android.view.ViewGroup parent)
    {
        // convertView is ignored and a new view, nested list and adapter are made on every call,
        // so child rows are never recycled.
        View view = inflater.inflate(R.layout.secend_expandlist_layout, null);
        final ExpandableListView eListView = (ExpandableListView) view.findViewById(R.id.custExpListview);
        // The nested list is given a one-item list holding only this child, so it shows a single
        // group.
        final List<AreaBean> childs = new ArrayList<AreaBean>();
        final AreaBean child = getChild(groupPosition, childPosition);
        childs.add(child);
        // childGroupPosition equals childPosition here because getChild set it on the line above.
        ChildAdapter cAdapter = new ChildAdapter(mContext, childs, mParents, groupPosition, childGroupPosition, childPosition,
                ParentAdapter.this, this.callBack);
        eListView.setAdapter(cAdapter);
        eListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {
            @Override
            public void onGroupExpand(int groupPosition)
            {
                // 必须要给一个高度值，
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (child.getContent().size() + 1)
                        * ((int) mContext.getResources().getDimension(R.dimen.parent_expandable_list_height) + 2));
                eListView.setLayoutParams(lp);
            }
        });
        eListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener()
        {
            @Override
            public void onGroupCollapse(int groupPosition)
            {
                // Collapsing shrinks the nested list back to a single row of the plain dimension
                // height, without the 2px addition.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) mContext.getResources().getDimension(R.dimen.parent_expandable_list_height));
                eListView.setLayoutParams(lp);
            }
        });
        return view;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return mParents.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        // A null parent list is treated as empty rather than throwing.
        return (mParents != null) ? mParents.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        GroupHolder holder = null;
        if (null == convertView)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.promotion_area_group_item, null);
            // The holder finds its views once, and the tag returns it on later binds of the
            // recycled group view.
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else
        {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.update(mParents.get(groupPosition), groupPosition);
        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        // Ids are just positions, so they are not stable across list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Child rows are not selectable here; interaction goes through the nested list's own
        // adapter and the click listeners.
        return false;
    }

    class GroupHolder
    {
        private TextView parentGroupName;
        private ImageView parentGroupCheck;

        public GroupHolder(View v)
        {
            parentGroupName = (TextView) v.findViewById(R.id.area_name);
            parentGroupCheck = (ImageView) v.findViewById(R.id.area_checkbox);
        }

        public void update(PromotionArea model, int groupPosition)
        {
            parentGroupName.setText(model.getGroup_area_name());
            // The drawable is chosen from the model's flag on every bind, so a recycled view
            // always matches its current group.
            if (model.isGroup_isSelect())
            {
                parentGroupCheck.setBackgroundResource(R.drawable.btn_moren_xuanzhong);
            }
            else
            {
                parentGroupCheck.setBackgroundResource(R.drawable.btn_moren);
            }
            // A new listener is attached on each bind so a click refers to this row's current
            // groupPosition, not to the group the recycled view showed before.
            parentGroupCheck.setOnClickListener(new AreaOnclickLinstener(groupPosition, 0, 0, 0, mParents, mContext, ParentAdapter.this, null, callBack));
        }
    }
}
