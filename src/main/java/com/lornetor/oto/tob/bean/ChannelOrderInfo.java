/*
 * Serializable view of one order line. It holds order id, product name, image path and specs, unit
 * price, count, express price, amounts to pay and a total, an order-package status as code and
 * name, an order status, create time and user note. All prices are strings, so any sum or
 * comparison needs parsing by the caller. Several fields are declared after their accessors but
 * are ordinary instance fields like the rest.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

public class ChannelOrderInfo implements Serializable {

	


	private static final long serialVersionUID = 1L;

	private int orderId; //订单编号
    private String productName;
	private String expressPrice;
	private String price;
	private int count;
	private String mayPayPrice;
	private String orderPackageStatusName;

	/**
	 * This code and orderStatus are separate int codes that both default to 0. Nothing here
	 * derives one from the other or from orderPackageStatusName.
	 */
	private int orderPackageStatus;
	private String src;//产品图片路径
	private String specs;//产品规格

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getExpressPrice() {
		return expressPrice;
	}

	public void setExpressPrice(String expressPrice) {
		this.expressPrice = expressPrice;
	}



	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	private String createTime;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	


	public String getMayPayPrice() {
		return mayPayPrice;
	}

	public void setMayPayPrice(String mayPayPrice) {
		this.mayPayPrice = mayPayPrice;
	}

	

	public String getOrderPackageStatusName() {
		return orderPackageStatusName;
	}

	public void setOrderPackageStatusName(String orderPackageStatusName) {
		this.orderPackageStatusName = orderPackageStatusName;
	}


	public int getOrderPackageStatus() {
		return orderPackageStatus;
	}

	public void setOrderPackageStatus(int orderPackageStatus) {
		this.orderPackageStatus = orderPackageStatus;
	}
	
	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getSpecs() {
		return specs;
	}

	public void setSpecs(String specs) {
		this.specs = specs;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	private  int orderStatus;

	public String getUserNote() {
		return userNote;
	}

	public void setUserNote(String userNote) {
		this.userNote = userNote;
	}

	private String userNote;

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * No method here computes this value from price and expressPrice; it holds whatever string the
     * caller sets.
     */
    private String totalPrice;//供应商用的 总价（产品原价+运费）

}
