/*
 * Serializable order entry for one package: order and package ids, a numeric status with its
 * display name, prices, links to the detail, logistics and review pages, and the item list. Some
 * fields have setters, others can only be read.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的订单（按包裹）
 */
public class MyOrderBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int orderId;	//订单id
	private String orderCode;	//订单号
	private int orderPackageId;	//包裹id
	private int status;	//状态：10 待付款、20 待发货、40 待收货、45 待评价
	private String orderStatusName;	//状态名
	private String providerName;	//供应商名
	private String leftday;	//自动确认收货剩余时间
	private float residualMayPayPrice;	//剩余应付金额
	private float mayPayPrice;	//应付金额
	private String postFee;	//运费
	private String longName;	//商品名
	private String link;	//订单详情页
	private String express_link;	//物流页
	private String evaluation_link;	//评价页
	private List<OrderBean> orderItemList;	//商品
	private int pos;	//列表中的位置

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public int getOrderPackageId() {
		return orderPackageId;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Writes only the numeric code; orderStatusName has no setter and keeps its old text, so
	 * status can be 20 while the name still reads the 10 state.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public String getOrderStatusName() {
		return orderStatusName;
	}

	public String getProviderName() {
		return providerName;
	}

	public String getLeftday() {
		return leftday;
	}

	public float getResidualMayPayPrice() {
		return residualMayPayPrice;
	}

	/**
	 * Writes mayPayPrice, which has no getter here; getResidualMayPayPrice reads a separate field
	 * that this setter leaves alone.
	 */
	public void setMayPayPrice(float mayPayPrice) {
		this.mayPayPrice = mayPayPrice;
	}

	public String getPostFee() {
		return postFee;
	}

	public String getLongName() {
		return longName;
	}

	public void setLongName(String longName) {
		this.longName = longName;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getExpress_link() {
		return express_link;
	}

	public String getEvaluation_link() {
		return evaluation_link;
	}

	/**
	 * Returns the stored list itself, or null if it was never filled.
	 */
	public List<OrderBean> getOrderItemList() {
		return orderItemList;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public void setOrderPackageId(int orderPackageId) {
		this.orderPackageId = orderPackageId;
	}

	public void setPostFee(String postFee) {
		this.postFee = postFee;
	}

	public void setExpress_link(String express_link) {
		this.express_link = express_link;
	}
}
