/*
 * Serializable industry entry whose id and name are read-only, while the chosen flag and the list
 * position can be written in place.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 行业
 */
public class IndustryBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int industryId;	//行业id
	private String industryName;	//行业名
	private boolean choosed;	//是否选中
	private int pos;	//列表中的位置

	public int getIndustryId() {
		return industryId;
	}

	public String getIndustryName() {
		return industryName;
	}

	public boolean isChoosed() {
		return choosed;
	}

	public void setChoosed(boolean choosed) {
		this.choosed = choosed;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}
}
