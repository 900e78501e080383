/*
 * Holds one area group, with an id, a name, a selection flag and its child AreaBean list, and is
 * nested inside PromotionAddress.
 */
package com.lornetor.oto.tob.bean;

import java.util.List;

public class PromotionArea extends Entity {
	private static final long serialVersionUID = 1L;
	private String group_area_id = "";
	private String group_area_name = "";
	/**
	 * Only stored: setting it does not touch child_content, which stays null until set.
	 */
	private boolean group_isSelect = false;
	private List<AreaBean> child_content;
	public String getGroup_area_id() {
		return group_area_id;
	}

	public void setGroup_area_id(String group_area_id) {
		this.group_area_id = group_area_id;
	}

	public String getGroup_area_name() {
		return group_area_name;
	}

	public void setGroup_area_name(String group_area_name) {
		this.group_area_name = group_area_name;
	}

	public boolean isGroup_isSelect() {
		return group_isSelect;
	}

	public void setGroup_isSelect(boolean group_isSelect) {
		this.group_isSelect = group_isSelect;
	}

	public List<AreaBean> getChild_content() {
		return child_content;
	}

	public void setChild_content(List<AreaBean> child_content) {
		this.child_content = child_content;
	}

}
