/*
 * Backs a three-level expandable list of promotion areas: groups (PromotionArea), their children
 * (getChild_content), and each child's nested AreaBean list (getContent), which appears in an
 * inner ListView through MyBaseAdapter. The selection flags are kept on the beans themselves. One
 * click listener per level toggles a flag, then either pushes the new value down (group to
 * children) or recomputes the parent from its members (child to group, nested item to child). Each
 * listener finishes by calling changeAdapter to redraw and detectionSelectAll to tell
 * AllCheckCallBack whether every group is selected. Listeners store positions and look the beans
 * up in groupareas at click time, so they act on whatever list is current.
 */
package com.lornetor.oto.tob.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.AreaBean;
import com.lornetor.oto.tob.bean.PromotionArea;
import com.lornetor.oto.tob.model.ListViewTool;

import java.util.List;

public class PromotionAreaAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private Context context;

    /**
     * Held by reference; setAreas only swaps the list, and the rows are redrawn only after
     * changeAdapter.
     */
    private List<PromotionArea> groupareas;
    private AllCheckCallBack callback;

    public PromotionAreaAdapter(Context context, List<PromotionArea> groupareas, AllCheckCallBack callback) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.groupareas = groupareas;
        this.callback = callback;
    }

    public List<PromotionArea> getAreas() {
        return groupareas;
    }

    public void setAreas(List<PromotionArea> areas) {
        groupareas = areas;
    }

    @Override
    public int getGroupCount() {
        return groupareas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A group whose child list is null reports zero children instead of failing.
        List<AreaBean> childList = groupareas.get(groupPosition).getChild_content();

        return childList != null ? childList.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Both branches return the same element, so the result is the stored group or null.
        return groupareas.get(groupPosition) != null
                ? groupareas.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<AreaBean> childList = groupareas.get(groupPosition).getChild_content();
        // Returns null when the group has no child list; an out-of-range childPosition still
        // throws.
        return childList != null ? childList.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, so they are declared unstable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.promotion_area_group_item, null);
            // getViewHolder also stores the holder in the view's tag, which the recycled branch
            // reads back.
            viewHolder = getViewHolder(convertView, true, null);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PromotionArea groupArea = (PromotionArea) getGroup(groupPosition);

        if (groupArea != null) {
            viewHolder.name.setText(groupArea.getGroup_area_name());
            viewHolder.groupBox
                    .setOnClickListener(new GroupCBLayoutOnClickListener(groupArea, groupPosition, viewHolder));
            if (groupArea.isGroup_isSelect()) {
                viewHolder.groupBox.setBackground(context.getResources().getDrawable(R.drawable.btn_moren_xuanzhong));
            } else {
                viewHolder.groupBox.setBackground(context.getResources().getDrawable(R.drawable.btn_moren));
            }
        }

        // The arrow icon depends only on position: the first group gets R.drawable.on and every
        // other group gets R.drawable.under_the.
        if (groupPosition == 0) {
            viewHolder.expandImage.setBackground(context.getResources().getDrawable(R.drawable.on));
        } else {
            viewHolder.expandImage.setBackground(context.getResources().getDrawable(R.drawable.under_the));
        }

        return convertView;
    }

    @SuppressLint({"InflateParams", "ResourceAsColor"})
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // The bean is fetched before inflation because building a new holder needs its nested
        // content list.
        final AreaBean bean = (AreaBean) getChild(groupPosition, childPosition);

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.promotion_area_item, null);

            viewHolder = getViewHolder(convertView, false, bean.getContent());

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled row still holds the previous child's nested list, so a new MyBaseAdapter
            // is set for this bean. ListViewTool is called again, as in getViewHolder.
            viewHolder.areaListView.setAdapter(new MyBaseAdapter(bean.getContent()));
            ListViewTool.setListViewHeightBasedOnChildren(viewHolder.areaListView);
        }

        if (bean != null) {

            viewHolder.name.setText(bean.getArea_name());
            viewHolder.childBox
                    .setOnClickListener(new ChildOnCheckedChangeListener(groupPosition, childPosition, viewHolder));
            // The checkbox image reflects the bean's own flag, which ChildOnCheckedChangeListener
            // and SunOnCheckedChangeListener keep updated.
            viewHolder.childBox.setBackground(bean.isSelect()
                    ? context.getResources().getDrawable(R.drawable.btn_moren_xuanzhong)
                    : context.getResources().getDrawable(R.drawable.btn_moren));
        }
        //只在最后一个子项显示灰色线
        if (isLastChild) {
            viewHolder.bgView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bgView.setVisibility(View.GONE);
        }

        // Only the first child of the first group shows its nested list and the "on" icon; every
        // other child row hides the list.
        if (groupPosition == 0 && childPosition == 0) {
            viewHolder.expandImage.setBackground(context.getResources().getDrawable(R.drawable.on));
            viewHolder.areaListView.setVisibility(View.VISIBLE);

        } else {
            viewHolder.expandImage.setBackground(context.getResources().getDrawable(R.drawable.under_the));
            viewHolder.areaListView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    //初始化控件
    public ViewHolder getViewHolder(View convertView, boolean isGroup, List<AreaBean> area) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.name = (TextView) convertView.findViewById(R.id.area_name);

        if (!isGroup) {
            viewHolder.childBox = (ImageView) convertView
                    .findViewById(R.id.area_checkbox);
            viewHolder.childitem = (LinearLayout) convertView
                    .findViewById(R.id.promotion_area_child_item);
            viewHolder.areaListView.setAdapter(new MyBaseAdapter(area));
            ListViewTool.setListViewHeightBasedOnChildren(viewHolder.areaListView);
        } else {
            viewHolder.groupBox = (ImageView) convertView
                    .findViewById(R.id.area_checkbox);
        }
        viewHolder.expandImage = (ImageView) convertView
                .findViewById(R.id.imageview_expand);
        convertView.setTag(viewHolder);
        return viewHolder;
    }

    //全选
    public void detectionSelectAll() {
        // Example: group flags [true, false] give false, while an empty group list leaves the
        // value true.
        boolean isAllSelect = true;
        for (PromotionArea area : groupareas) {
            if (!area.isGroup_isSelect()) {
                isAllSelect = false;
                break;
            }
        }
        this.callback.changeAllIcon(isAllSelect);
    }


    //更新
    public void changeAdapter() {
        PromotionAreaAdapter.this.notifyDataSetChanged();
    }

    /**
     * One holder type serves both group and child rows; fields that a row type never looks up stay
     * null.
     */
    public static class ViewHolder {
        public TextView name;
        public ImageView areaBox, groupBox, childBox, expandImage;
        public ListView areaListView;
        public LinearLayout childitem;
        public CheckBox checkBox;
        public View bgView;
    }

    /**
     * Feeds a child's nested AreaBean list into the inner ListView. groupPosition and
     * childPosition stay 0 unless their setters are called, and getView passes them to every
     * SunOnCheckedChangeListener.
     */
    class MyBaseAdapter extends BaseAdapter {
        private int groupPosition;
        private int childPosition;
        private List<AreaBean> areas;

        public MyBaseAdapter(List<AreaBean> areas) {
            this.areas = areas;
        }

        public int getGroupPosition() {
            return groupPosition;
        }

        public void setGroupPosition(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        public int getChildPosition() {
            return childPosition;
        }

        public void setChildPosition(int childPosition) {
            this.childPosition = childPosition;
        }

        @Override
        public int getCount() {
            // Treats a null list as empty so the inner ListView shows no rows.
            return areas == null || areas.isEmpty() ? 0 : areas.size();
        }

        @Override
        public Object getItem(int position) {
            return areas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AreaHolder areaHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.area_list_item, null);
                areaHolder = new AreaHolder();
                areaHolder.name = (TextView) convertView.findViewById(
                        R.id.area_name);
                areaHolder.areaBox = (ImageView) convertView
                        .findViewById(R.id.area_checkbox);
                convertView.setTag(areaHolder);
            } else {
                areaHolder = (AreaHolder) convertView.getTag();
            }
            AreaBean area = areas.get(position);
            if (area != null) {
                areaHolder.name.setText(area.getArea_name());
                // Each bind creates a listener with this row's index as sunPosition.
                areaHolder.areaBox
                        .setOnClickListener(
                                new SunOnCheckedChangeListener(groupPosition, childPosition, position));
                areaHolder.areaBox.setBackground(area.isSelect()
                        ? context.getResources().getDrawable(R.drawable.btn_moren_xuanzhong)
                        : context.getResources().getDrawable(R.drawable.btn_moren));
            }
            return convertView;
        }

        class AreaHolder {
            ImageView areaBox;
            TextView name;
            LinearLayout childitem;
        }
    }


    /**
     * Handles a tap on a group's checkbox: it flips the group flag and copies the new value to
     * every direct child.
     */
    public class GroupCBLayoutOnClickListener implements View.OnClickListener {
        private int groupPosition;
        private ViewHolder viewHolder;
        private PromotionArea groupArea;
        private AreaBean area;

        public GroupCBLayoutOnClickListener(PromotionArea groupArea, int groupPosition, ViewHolder viewHolder) {
            this.groupArea = groupArea;
            this.groupPosition = groupPosition;
            this.viewHolder = viewHolder;

        }

        @Override
        public void onClick(View v) {

            final List<AreaBean> childArea = groupArea.getChild_content();
            // Inverts the group's current flag.
            boolean isSelect = (groupArea.isGroup_isSelect()) ? false : true;
            groupareas.get(groupPosition).setGroup_isSelect(isSelect);
            if (isSelect) {
                viewHolder.expandImage.setBackground(context.getResources().getDrawable(R.drawable.on));
            } else {
                viewHolder.expandImage.setBackground(context.getResources().getDrawable(R.drawable.under_the));
            }

            // A group with a null or empty child list has its flag flipped here, but there is no
            // redraw and no all-selected callback.
            if (childArea != null && !childArea.isEmpty()) {
                for (AreaBean areaBean : childArea) {
                    areaBean.setSelect(isSelect);
                }

                changeAdapter();
                detectionSelectAll();
            }

        }
    }

    /**
     * Handles a tap on a child's checkbox: it flips that child and recomputes its group's flag.
     */
    public class ChildOnCheckedChangeListener implements View.OnClickListener {
        private int groupPosition, childPosition;
        private ViewHolder viewHolder;

        public ChildOnCheckedChangeListener(int groupPosition, int childPosition, ViewHolder viewHolder) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {

            // Looked up by position at click time, so it acts on the list as it is when tapped.
            final AreaBean childArea = groupareas.get(groupPosition).getChild_content().get(childPosition);
            boolean childIsSelect = childArea.isSelect();
            childArea.setSelect(!childIsSelect);

            if (!childIsSelect) {
                viewHolder.expandImage.setBackground(context.getResources().getDrawable(R.drawable.on));
            } else {
                viewHolder.expandImage.setBackground(context.getResources().getDrawable(R.drawable.under_the));
            }

            // The group counts as selected only when every child is. Example: child flags [true,
            // true, false] leave it false.
            boolean isGroupAllSelect = true;

            for (AreaBean chilAreaBean : groupareas.get(groupPosition).getChild_content()) {
                if (!chilAreaBean.isSelect()) {
                    isGroupAllSelect = false;
                    break;
                }
            }
            groupareas.get(groupPosition).setGroup_isSelect(isGroupAllSelect);

            changeAdapter();
            detectionSelectAll();
        }

    }

    //全选回调接口
    public interface AllCheckCallBack {
        void changeAllIcon(boolean selectAll);
    }


    /**
     * Handles a tap on a nested item: it flips that item and recomputes the parent child's flag.
     */
    public class SunOnCheckedChangeListener implements View.OnClickListener {
        private int groupPosition, childPosition, sunPosition;

        public SunOnCheckedChangeListener(int groupPosition, int childPosition, int sunPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.sunPosition = sunPosition;
        }

        @Override
        public void onClick(View v) {
            final AreaBean sunAreaBean = groupareas.get(groupPosition).getChild_content()
                    .get(childPosition).getContent().get(sunPosition);
            boolean sunIsSelect = sunAreaBean.isSelect();
            sunAreaBean.setSelect(!sunIsSelect);

            // Example: nested flags [true, true] mark the child selected, and any false marks it
            // unselected.
            boolean isChildAllSelect = true;
            for (AreaBean sunArea : groupareas.get(groupPosition).getChild_content()
                    .get(childPosition).getContent()) {
                if (!sunArea.isSelect()) {
                    isChildAllSelect = false;
                    break;
                }
            }
            // Only the child's flag is recomputed here; the group flag is left unchanged, although
            // detectionSelectAll still runs.
            groupareas.get(groupPosition).getChild_content()
                    .get(childPosition).setSelect(isChildAllSelect);
            changeAdapter();
            detectionSelectAll();
        }

    }


}
