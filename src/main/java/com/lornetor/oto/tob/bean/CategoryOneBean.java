/*
 * Serializable category node shared by all three levels: infos and tinfos hold nested lists of the
 * same type, and every field is read-only here.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品分类，一、二、三级共用
 */
public class CategoryOneBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String catId;	//分类id
	private String catName;	//分类名
	private List<CategoryOneBean> infos;	//二级分类
	private List<CategoryOneBean> tinfos;	//三级分类

	public String getCatId() {
		return catId;
	}

	public String getCatName() {
		return catName;
	}

	public List<CategoryOneBean> getInfos() {
		return infos;
	}

	public List<CategoryOneBean> getTinfos() {
		return tinfos;
	}
}
