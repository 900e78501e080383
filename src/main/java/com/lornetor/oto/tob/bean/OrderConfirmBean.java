/*
 * Serializable per-shop block of an order confirmation, with shop name, total, freight, freight
 * note, buyer message and item list, each behind a plain getter and setter.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 确认订单（按商铺）
 */
public class OrderConfirmBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String providerName;	//供应商名
	/**
	 * Stored text only; nothing here sums the items or adds the freight, so the total does not
	 * change when data or expressPrice changes.
	 */
	private String totalPrice;	//该商铺总金额
	private String expressPrice;	//运费
	private String expDesc;	//运费备注
	private String userRemark;	//买家留言
	private List<Promotion> data;	//商品

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getExpressPrice() {
		return expressPrice;
	}

	public void setExpressPrice(String expressPrice) {
		this.expressPrice = expressPrice;
	}

	public String getExpDesc() {
		return expDesc;
	}

	public void setExpDesc(String expDesc) {
		this.expDesc = expDesc;
	}

	public String getUserRemark() {
		return userRemark;
	}

	public void setUserRemark(String userRemark) {
		this.userRemark = userRemark;
	}

	public List<Promotion> getData() {
		return data;
	}

	/**
	 * Keeps the list reference passed in, so later edits to that list show through getData.
	 */
	public void setData(List<Promotion> data) {
		this.data = data;
	}
}
