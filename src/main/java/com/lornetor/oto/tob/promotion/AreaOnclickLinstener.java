/*
 * Click handler for the checkbox in a three-level area tree: group, second-level child group and
 * third-level child. The group is a PromotionArea and the lower levels are AreaBean. A click
 * toggles the tapped node, pushes the new state down to every descendant and recomputes ancestor
 * states from their children. It then reports whether every group is selected through
 * ChangeAllCallBack and refreshes the matching adapter. The lists are mutated in place, so each
 * adapter sees the change on notify.
 */
package com.lornetor.oto.tob.promotion;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.ChildAdapter;
import com.lornetor.oto.tob.adapter.ParentAdapter;
import com.lornetor.oto.tob.bean.AreaBean;
import com.lornetor.oto.tob.bean.PromotionArea;

import java.util.Iterator;
import java.util.List;

/**
 * 选择区域的点击事件
 */
public class AreaOnclickLinstener implements View.OnClickListener {
	
	//第一层区域的索引position
	private int groupPosition;
	//第二层区域的索引position
	private int childGroupPosition;
	//第三层区域的索引position
	private int childPosition;
	//所在层级(0,1,2)
	private int level;
	
	private Context mContext;
	private List<PromotionArea> groAreas;
	private List<AreaBean> childGroupAreas;
	private List<AreaBean> childAreas;
	
	private OnChildTreeViewClickListener fatherLinstener;
	private ChangeAllCallBack callBack;
	
	private ParentAdapter parentAdapter;
	private ChildAdapter childAdapter;
	
	public AreaOnclickLinstener (int groupPosition,int childGroupPosition,
			int childPosition,int level,List<PromotionArea> groAreas,Context context,
			ParentAdapter parentAdapter,ChildAdapter childAdapter,ChangeAllCallBack callBack){
		this.groupPosition = groupPosition;
		this.childGroupPosition = childGroupPosition;
		this.childPosition = childPosition;
		this.level = level;
		this.groAreas = groAreas;
		this.mContext = context;
		this.parentAdapter = parentAdapter;
		this.childAdapter = childAdapter;
		this.callBack = callBack;
	}
	
	public AreaOnclickLinstener (int childGroupPosition,int childPosition,int level,
			List<PromotionArea> groAreas,List<AreaBean> childGroupAreas,Context context){
		this.childGroupPosition = childGroupPosition;
		this.childPosition = childPosition;
		this.level = level;
		this.groAreas = groAreas;
		this.mContext = context;
		this.childGroupAreas = childGroupAreas;
	}
	
	@Override
	public void onClick(View v) {
		// Only clicks on area_checkbox are handled; level chooses which of the three toggles runs.
		if(v.getId() == R.id.area_checkbox){
			ImageView imageView = (ImageView)v;
			if(level==0){
				setLevelOneShow(imageView);
			}
			if(level==1){
				setLevelTwoShow(imageView);
			}
			if(level==2){
				setLevelThree(imageView);
			}
		}
	}
	
	/**
	 * 设置第一层是否被选中
	 * @param v
	 */
	public void setLevelOneShow(ImageView v){
		// Flips the group flag and copies it to all second- and third-level nodes under it.
		PromotionArea p = groAreas.get(groupPosition);
		boolean isSelect;
		if(p.isGroup_isSelect()){
			isSelect = false;
		}else{
			isSelect = true;
		}
		p.setGroup_isSelect(isSelect);
		setImageCheckShow(v,isSelect);
		List<AreaBean> areaBeans = p.getChild_content();
		if(areaBeans != null && !areaBeans.isEmpty()){
			for(AreaBean areaBean:areaBeans){
				List<AreaBean> areas2 = areaBean.getContent();
				areaBean.setSelect(isSelect);
				if(areas2 != null && !areas2.isEmpty()){
					for(AreaBean area2:areas2){
						area2.setSelect(isSelect);
					}
				}else{
					continue;
				}
			}
		}
		parentAdapter.notifyDataSetChanged();
		// When deselecting, ifSelectAllArea(false) returns false without scanning, which is enough
		// because this group is now unselected.
		callBack.changeAllIcon(ifSelectAllArea(isSelect));
	}
	
	/**
	 * 判断是否全选中
	 * @param b
	 */
	public boolean ifSelectAllArea(boolean b){
		boolean isAllSelect = false;
		if(b){
			isAllSelect = true;
			for(PromotionArea p : groAreas){
				if(!p.isGroup_isSelect()){
					isAllSelect = false;
					break;
				}
			}			
		}
		return isAllSelect;
	}
	
	/**
	 * Scans every group; the "select all" icon is on only if none is unselected.
	 */
	public void ifSelectAllArea(){
		boolean isAllSelect = true;
		for(PromotionArea p : groAreas){
			if(!p.isGroup_isSelect()){
				isAllSelect = false;
				break;
			}
		}
		callBack.changeAllIcon(isAllSelect);
	}
	
	/**
	 * 设置第二层是否被选中
	 * @param v
	 */
	public void setLevelTwoShow(ImageView v){
		// Toggles one second-level node and its third-level children, then lets
		// changeLevelOneOrAllState fix the group.
		AreaBean a = groAreas.get(groupPosition).getChild_content().get(childGroupPosition);
		boolean isSelect ;
		if(a.isSelect()){
			isSelect = false;
		}else{
			isSelect = true;
		}
		a.setSelect(isSelect);
		setImageCheckShow(v,isSelect);
		List<AreaBean> areaBeans = a.getContent();
		if(areaBeans != null && !areaBeans.isEmpty()){
			for(AreaBean areaBean : areaBeans){
				areaBean.setSelect(isSelect);
			}
		}
		changeLevelOneOrAllState(isSelect);
	}
	
	/**
	 * 改变第一层的状态
	 * @param isSelect
	 */
	public void changeLevelOneOrAllState(boolean isSelect){
		// Example: a group has 3 child groups with 2 selected; selecting the third makes all 3
		// selected, so the group is marked selected and the overall check runs. Any deselect
		// clears the group and the "all" icon directly.
		PromotionArea p = groAreas.get(groupPosition);
		if(isSelect){
			//第二层是否全被选中
			boolean isChildGroupSelect = true;
			for(AreaBean a : groAreas.get(groupPosition).getChild_content()){
				if(!a.isSelect()){
					isChildGroupSelect = false;
					break;
				}
			}
			p.setGroup_isSelect(isChildGroupSelect);
			ifSelectAllArea();
			parentAdapter.notifyDataSetChanged();
		}else{
			p.setGroup_isSelect(false);
			callBack.changeAllIcon(false);
			parentAdapter.notifyDataSetChanged();
		}
	}
	
	public void setLevelThree(ImageView v){
		AreaBean a = groAreas.get(groupPosition).getChild_content().get(childGroupPosition)
				.getContent().get(childPosition);
		boolean isSelect ;
		if(a.isSelect()){
			isSelect = false;
		}else{
			isSelect = true;
		}
		a.setSelect(isSelect);
		setImageCheckShow(v,isSelect);
		changeAllState(isSelect);
		childAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 改变第三层时连带着改变第二层和第一层的选中状态
	 * @param b
	 */
	public void changeAllState(boolean b){
		// Works bottom-up and returns at the first level that is not fully selected. Example:
		// selecting the last unselected third-level item marks its child group. If every child
		// group in that group is now selected, the group is marked too. Only then are all groups
		// scanned for the "all" icon.
		AreaBean areaChildGrooup = groAreas.get(groupPosition).getChild_content().get(childGroupPosition);
		PromotionArea p = groAreas.get(groupPosition);
		boolean isSelect ;
		if(b){
			//判断第三层是否全被选中
			isSelect = true;
			for(AreaBean area2 : areaChildGrooup.getContent()){
				if(!area2.isSelect()){
					isSelect = false;
					break;
				}
			}
			if(!isSelect){
				areaChildGrooup.setSelect(false);
				p.setGroup_isSelect(false);
				callBack.changeAllIcon(false);
				childAdapter.notifyDataSetChanged();
				return;
			}else{
				areaChildGrooup.setSelect(isSelect);
			}
			//判断第二层是否全被选中
			boolean isLevelTwoSelect = true;
			for(AreaBean a : p.getChild_content()){
				if(!a.isSelect()){
					isLevelTwoSelect = false ;
					break;
				}
			}
			if(!isLevelTwoSelect){
				p.setGroup_isSelect(false);
				callBack.changeAllIcon(false);
				childAdapter.notifyDataSetChanged();
				return;
			}else{
				p.setGroup_isSelect(isLevelTwoSelect);
			}
			//判断第一层是否全被选中
			isSelect = true;
			for(PromotionArea po : groAreas){
				if(!po.isGroup_isSelect()){
					isSelect = false;
					break;
				}
			}
			if(!isSelect){
				callBack.changeAllIcon(false);
				parentAdapter.notifyDataSetChanged();
			}else{
				callBack.changeAllIcon(true);
				parentAdapter.notifyDataSetChanged();
			}
		}else{
			// Deselecting any third-level item always clears its child group, its group and the
			// "all" icon.
			areaChildGrooup.setSelect(false);
			p.setGroup_isSelect(false);
			callBack.changeAllIcon(false);
			childAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 设置选中图标的显示
	 * @param v
	 * @param isSelect
	 */
	public void setImageCheckShow(ImageView v,boolean isSelect){
		// The background drawable shows the checked or unchecked state; the image content is left
		// unchanged.
		if(isSelect){
			v.setBackgroundResource(R.drawable.btn_moren_xuanzhong);
		}else{
			v.setBackgroundResource(R.drawable.btn_moren);
		}
	}
	
	public interface OnChildTreeViewClickListener {
		public void onClickPosition(int groupPosition, int childGroupPosition,int childPosition);

		public void changeFatherShow(int groupPosition);
	}
	
	
	/**
	 * The implementer updates its "select all" icon from isAllSelect.
	 */
	public interface ChangeAllCallBack{
		public void changeAllIcon(boolean isAllSelect);
	}
}
