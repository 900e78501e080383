/*
 * Serializable tree of selectable groups: each node has an id, a name, a selected flag and
 * grounItems, its child nodes of the same type.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推广对象（组及其子项）
 */
public class PromotionObjectModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String groupId;
	private String groupName;
	private boolean groupSelect;	//是否选中
	private ArrayList<PromotionObjectModel> grounItems;	//子项

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public boolean isGroupSelect() {
		return groupSelect;
	}

	/**
	 * Sets this node only; child nodes keep their own flags.
	 */
	public void setGroupSelect(boolean groupSelect) {
		this.groupSelect = groupSelect;
	}

	public ArrayList<PromotionObjectModel> getGrounItems() {
		return grounItems;
	}

	/**
	 * Requires an ArrayList, not any List, and keeps that exact instance.
	 */
	public void setGrounItems(ArrayList<PromotionObjectModel> grounItems) {
		this.grounItems = grounItems;
	}
}
