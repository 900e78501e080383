/*
 * Serializable node in an area tree, used at every level: content holds child nodes of the same
 * type, and select is a per-node flag.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 区域（省/市/区）
 */
public class AreaBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String area_id;	//区域id
	private String area_name;	//区域名
	private List<AreaBean> content;	//下级区域
	private boolean select;	//是否选中

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	/**
	 * Returns the stored list itself, which stays null until setContent is called, so a walk down
	 * the tree must stop at null.
	 */
	public List<AreaBean> getContent() {
		return content;
	}

	public void setContent(List<AreaBean> content) {
		this.content = content;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
