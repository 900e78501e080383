/*
 * Handles taps on the check icons of a three-level area tree. The levels are the groups in
 * groAreas, each group's child_content, and each of those items' content. The level and positions
 * given at construction pick the node. A tap flips that node and its icon. The new state is pushed
 * down to every descendant, and ancestors are recomputed: a parent counts as selected only when
 * all of its children are. The shared model is changed in place, an adapter is refreshed, and
 * ChangeAllCallBack is told whether the whole tree is selected.
 */
package com.lornetor.oto.tob.promotioneffect;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.PromotionAreaChildAdapter;
import com.lornetor.oto.tob.adapter.PromotionAreaDetailAdapter;
import com.lornetor.oto.tob.bean.AreaBean;
import com.lornetor.oto.tob.bean.PromotionArea;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AreaOnclickLinstener implements OnClickListener {
    /**
     * groupPosition indexes groAreas, childGroupPosition indexes that group's child_content, and
     * childPosition indexes that item's content; level 0, 1 or 2 says which of these nodes the
     * listener owns.
     */
    private int groupPosition, childPosition, childGroupPosition, level;
    private OnChildTreeViewClickListener fatherLinstener;
    private List<PromotionArea> groAreas;
    private List<AreaBean> childGroupAreas, childAreas;
    private PromotionAreaChildAdapter childAdapter;
    private PromotionAreaDetailAdapter parentAdapter;
    // Context
    private Context mContext;
    private ChangeAllCallBack callBack;

    public AreaOnclickLinstener(int groupPosition, int childGroupPosition, int childPosition,
            int level, List<PromotionArea> groAreas, Context context,
            PromotionAreaDetailAdapter parentAdapter, PromotionAreaChildAdapter adapter, ChangeAllCallBack callBack) {
        this.groupPosition = groupPosition;
        this.childGroupPosition = childGroupPosition;
        this.childPosition = childPosition;
        this.level = level;
        this.groAreas = groAreas;
        mContext = context;
        this.parentAdapter=parentAdapter;
        this.childAdapter=adapter;
        this.callBack = callBack;
    }

    /**
     * Leaves groupPosition at its default 0 and does not set the adapters or callBack, which the
     * level handlers all use.
     */
    public AreaOnclickLinstener(int childGroupPosition, int childPosition,
            int level, List<PromotionArea> groAreas, List<AreaBean> childGroupAreas,
            Context context) {
        this.childGroupPosition = childGroupPosition;
        this.childPosition = childPosition;
        this.level = level;
        this.groAreas = groAreas;
        mContext = context;
        this.childGroupAreas = childGroupAreas;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.area_checkbox:
                // Only the area_checkbox view reaches here, so the cast assumes that view is an
                // ImageView.
                ImageView iv = (ImageView) view;
                // A level outside 0 to 2 does nothing.
                if (level == 0) {
                    setLevelOneShow(iv);
                }
                if (level == 1) {
                    setLevelTwoShow(iv);
                }
                if (level == 2) {
                    setLevelThree(iv);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 按下一级列表事件
     *
     * @param iv
     */
    public void setLevelOneShow(ImageView iv) {
        PromotionArea parent = groAreas.get(groupPosition);
        // isSelect is the state before the tap; !isSelect is the new state that is shown and
        // cascaded.
        boolean isSelect = parent.isGroup_isSelect();
        parent.setGroup_isSelect(!isSelect);
        setImageCheckShow(iv, !isSelect);
        // 设置二级以下的状态
        List<AreaBean> childGroupAreas = parent.getChild_content();
        // A group without a child list just flips itself.
        if (childGroupAreas != null)
        for (AreaBean area : childGroupAreas) {
            List<AreaBean> childAreas = area.getContent();
            // Every second-level item takes the group's new state, and then so does every
            // third-level item under it.
            if (!isSelect) {
                area.setSelect(true);
            } else {
                area.setSelect(false);
            }
            if (childAreas == null || childAreas.isEmpty()) continue;
            for (AreaBean ab : childAreas) {
                if (!isSelect) {
                    ab.setSelect(true);
                } else {
                    ab.setSelect(false);
                }
            }
        }
        parentAdapter.notifyDataSetChanged();
        // When deselecting, ifSelectAllArea(false) gives false straight away; when selecting, it
        // gives true only if every group is now selected.
        callBack.changeAllIcon(ifSelectAllArea(!isSelect));
    }

    /**
     * Returns false at once when isSelect is false. Otherwise it stops at the first unselected
     * group, so with three groups of which one is unselected the result is false. An empty
     * groAreas yields true.
     */
    public boolean ifSelectAllArea(boolean isSelect) {
        if (isSelect) {
            boolean ifSelectAll = true;
            for (PromotionArea p : groAreas) {
                boolean ifSelect = p.isGroup_isSelect();
                if (!ifSelect) {
                    ifSelectAll = false;
                    return ifSelectAll;
                }
            }
            return ifSelectAll;
        } else
            return false;
    }

    /**
     * Runs the same every-group check as the overload above, but always passes the result to
     * callBack instead of returning it.
     */
    public void ifSelectAllArea() {
        boolean ifSelectAll = true;
        for (PromotionArea p : groAreas) {
            boolean ifSelect = p.isGroup_isSelect();
            if (!ifSelect) {
                ifSelectAll = false;
                break;
            }
        }
        callBack.changeAllIcon(ifSelectAll);
    }

    /**
     * 按下二级列表事件
     *
     * @param iv
     */
    public void setLevelTwoShow(ImageView iv) {
        // 更改当前二级列表选择状态
        PromotionArea parent = groAreas.get(groupPosition);
        AreaBean child_parent = parent.getChild_content().get(childGroupPosition);
        boolean isSelect = child_parent.isSelect();

        // The tapped item flips first, so the sibling scan in changeLevelOneOrAllState sees its
        // new value.
        child_parent.setSelect(!isSelect);
        setImageCheckShow(iv, !isSelect);
        // 更改子类状态
        List<AreaBean> childs = child_parent.getContent();
        if (childs != null)
        for (AreaBean sub : childs) {
            sub.setSelect(!isSelect);
        }
        // Ancestor recomputation and the adapter refresh both happen in this call.
        changeLevelOneOrAllState(!isSelect);
    }

    /**
     * When selecting, the group becomes selected only if all of its second-level items now are.
     * For example, with 2 of 3 selected after the tap, it stays false. When deselecting, one child
     * is now unselected, so the group and the all-selected icon are cleared without a scan.
     */
    public void changeLevelOneOrAllState(boolean isSelect) {
        PromotionArea parent = groAreas.get(groupPosition);
        if (isSelect) {
            boolean ifSelectAll = true;
            for (AreaBean p : groAreas.get(groupPosition).getChild_content()) {
                boolean ifSelect = p.isSelect();
                if (!ifSelect) {
                    ifSelectAll = false;
                    break;
                }
            }
            parent.setGroup_isSelect(ifSelectAll);
            ifSelectAllArea();
            parentAdapter.notifyDataSetChanged();
        } else {
            parent.setGroup_isSelect(false);
            callBack.changeAllIcon(false);
            parentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 按下三级列表事件
     *
     * @param iv
     */
    public void setLevelThree(ImageView iv) {
        // 更改当前三级列表选择状态
        AreaBean child_parent = groAreas.get(groupPosition).getChild_content().get(childGroupPosition);
        // Both lookups use the positions stored at construction, so they must still match the list
        // contents at tap time.
        AreaBean sub = child_parent.getContent().get(childPosition);
        boolean isSelect = sub.isSelect();
        // The leaf flips before changeAllState scans its siblings, so the scan includes the new
        // value.
        sub.setSelect(!isSelect);
        setImageCheckShow(iv, !isSelect);
        // 更改上级选择状态
        changeAllState(!isSelect);
        childAdapter.notifyDataSetChanged();
    }

    /**
     * Walks upward one level at a time. If the leaf's siblings are all selected, the second-level
     * item is selected. Then, if all items in the group are selected, the group is selected. Each
     * early return clears the ancestors above the failing level and sends false. callBack receives
     * true only when every group is selected.
     */
    public void changeAllState(boolean isSelect) {
        AreaBean second_parent = groAreas.get(groupPosition).getChild_content().get(childGroupPosition);
        PromotionArea first_parent = groAreas.get(groupPosition);
        if (isSelect) {
            boolean isAllSelect = true;
            for (AreaBean p : second_parent.getContent()) {
                boolean isSecChildSelect = p.isSelect();
                if (!isSecChildSelect) {
                    isAllSelect = false;
                    break;
                }
            }
            // One unselected sibling is enough to clear both ancestors.
            if (!isAllSelect) {
                second_parent.setSelect(false);
                first_parent.setGroup_isSelect(false);
                callBack.changeAllIcon(false);
                childAdapter.notifyDataSetChanged();
                return;
            } else {
                second_parent.setSelect(isAllSelect);
                isAllSelect = true;
                for (AreaBean p : first_parent.getChild_content()) {
                    boolean isFirstChild = p.isSelect();
                    if (!isFirstChild) {
                        isAllSelect = false;
                        break;
                    }
                }
                if (!isAllSelect) {
                    first_parent.setGroup_isSelect(false);
                    callBack.changeAllIcon(false);
                    childAdapter.notifyDataSetChanged();
                    return;
                } else {
                    first_parent.setGroup_isSelect(isAllSelect);
                    isAllSelect = true;
                    for (PromotionArea p : groAreas) {
                        boolean isTopSelect = p.isGroup_isSelect();
                        if (!isTopSelect) {
                            isAllSelect = false;
                            break;
                        }
                    }
                    if (!isAllSelect) {
                        callBack.changeAllIcon(false);
                        parentAdapter.notifyDataSetChanged();
                        return;
                    } else {
                        callBack.changeAllIcon(true);
                        parentAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            // Deselecting a leaf always clears both its ancestors and the all-selected icon.
            second_parent.setSelect(false);
            first_parent.setGroup_isSelect(false);
            callBack.changeAllIcon(false);
            childAdapter.notifyDataSetChanged();
        }
    }

    /**
     * View.setBackground needs API 16, which matches the class's TargetApi annotation.
     */
    public void setImageCheckShow(ImageView iv, boolean select) {
        if (select) {
            iv.setBackground(mContext.getResources().getDrawable(R.drawable.btn_moren_xuanzhong));
        } else {
            iv.setBackground(mContext.getResources().getDrawable(R.drawable.btn_moren));
        }
    }

    public interface OnChildTreeViewClickListener {
        public void onClickPosition(int groupPosition, int childGroupPosition,
                int childPosition);

        public void changeFatherShow(int groupPosition);
    }

    /**
     * Gets true only when the last tap left every group selected, and false on every deselect
     * path.
     */
    public interface ChangeAllCallBack {
        public void changeAllIcon(boolean ifSelectAll);
    }
}
