/*
 * Serializable option in a spec picker that ties a value's name, id and position to its parent
 * spec's name, id and position. The constructor sets every field. After that only the focus flag
 * can change, and the two positions have no getters.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 规格选择中的一项
 */
public class SelectSkuItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fatherName;	//规格名
	private int fatherId;	//规格id
	private int fatherPos;	//规格在列表中的位置
	private String name;	//规格值
	private int id;	//规格值id
	private int pos;	//规格值在该组中的位置
	private boolean isfocus;	//是否选中

	public SelectSkuItemBean(String fatherName, int fatherId, int fatherPos,
			String name, int id, int pos, boolean isfocus) {
		this.fatherName = fatherName;
		this.fatherId = fatherId;
		this.fatherPos = fatherPos;
		this.name = name;
		this.id = id;
		this.pos = pos;
		this.isfocus = isfocus;
	}

	public String getFatherName() {
		return fatherName;
	}

	public int getFatherId() {
		return fatherId;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public boolean isIsfocus() {
		return isfocus;
	}

	/**
	 * Changes this item only; other values of the same spec keep their focus flags.
	 */
	public void setIsfocus(boolean isfocus) {
		this.isfocus = isfocus;
	}
}
