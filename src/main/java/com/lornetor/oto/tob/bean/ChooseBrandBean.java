/*
 * Serializable brand entry whose id, name and logo are read-only here; the chosen flag is the only
 * state a caller can update.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 品牌
 */
public class ChooseBrandBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int brandId;	//品牌id
	private String brandName;	//品牌名
	private String logo;	//品牌logo
	private boolean chosed;	//是否选中

	public int getBrandId() {
		return brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getLogo() {
		return logo;
	}

	public boolean isChosed() {
		return chosed;
	}

	public void setChosed(boolean chosed) {
		this.chosed = chosed;
	}
}
