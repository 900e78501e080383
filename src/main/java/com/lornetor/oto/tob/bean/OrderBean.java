/*
 * Serializable, read-only line of an order with picture, name, price, count, specs, an
 * ended-activity flag and a system remark.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 订单中的商品
 */
public class OrderBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String src;	//图片
	private String longName;	//商品名
	/**
	 * Price stays text while count is an int; nothing here multiplies them into a line total.
	 */
	private String price;	//价格
	private int count;	//数量
	private String specs;	//规格
	private int isover;	//1：活动已结束
	private String systemRemark;	//系统备注

	public String getSrc() {
		return src;
	}

	public String getLongName() {
		return longName;
	}

	public String getPrice() {
		return price;
	}

	public int getCount() {
		return count;
	}

	public String getSpecs() {
		return specs;
	}

	public int getIsover() {
		return isover;
	}

	public String getSystemRemark() {
		return systemRemark;
	}
}
