/*
 * Holds promotion data for one SKU: the same seven id and cashback Strings that OrderSubmitBean
 * has, display and settlement values for the product, and a failure code with its message. Every
 * accessor is a plain field read or write.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

public class Promotion implements Serializable{
	private String PromotionId;
	private String CashbackUserId;
	private String CashbackAmount;
	private String ProviderUserId;
	private String OriginalProductId;
	private String OriginalProviderId;
	private String SkuId;
	//----------结算金额---------------
	private String longName;
	/**
	 * amount and salesPrice are text. The numeric total is held separately in salesToal and is not
	 * computed from them here.
	 */
	private String amount;
	private String specs;
	private String salesPrice;
	private String src;
	/**
	 * A boxed Double, unlike the other amounts, so it is null until set, and unboxing it while
	 * null throws NullPointerException.
	 */
	private Double salesToal;
	private int limitAmount;//剩余数量
	//----------结算金额---------------
	
	private int failType = 0;//错误提示类型
	/**
	 * Null until set. failType starts at 0, and nothing here keeps failStr in step with it.
	 */
	private String failStr;
	/**
	 * An int that starts at 0, separate from the String amount and from limitAmount.
	 */
	private int proAmount;
	
	public String getLongName() {
		return longName;
	}
	public void setLongName(String longName) {
		this.longName = longName;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getSpecs() {
		return specs;
	}
	public void setSpecs(String specs) {
		this.specs = specs;
	}
	public String getSalesPrice() {
		return salesPrice;
	}
	public void setSalesPrice(String salesPrice) {
		this.salesPrice = salesPrice;
	}
	public String getSrc() {
		return src;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public Double getSalesToal() {
		return salesToal;
	}
	public void setSalesToal(Double salesToal) {
		this.salesToal = salesToal;
	}
	public String getPromotionId() {
		return PromotionId;
	}
	public void setPromotionId(String promotionId) {
		PromotionId = promotionId;
	}
	public String getCashbackUserId() {
		return CashbackUserId;
	}
	public void setCashbackUserId(String cashbackUserId) {
		CashbackUserId = cashbackUserId;
	}
	public String getCashbackAmount() {
		return CashbackAmount;
	}
	public void setCashbackAmount(String cashbackAmount) {
		CashbackAmount = cashbackAmount;
	}
	public String getProviderUserId() {
		return ProviderUserId;
	}
	public void setProviderUserId(String providerUserId) {
		ProviderUserId = providerUserId;
	}
	public String getOriginalProductId() {
		return OriginalProductId;
	}
	public void setOriginalProductId(String originalProductId) {
		OriginalProductId = originalProductId;
	}
	public String getOriginalProviderId() {
		return OriginalProviderId;
	}
	public void setOriginalProviderId(String originalProviderId) {
		OriginalProviderId = originalProviderId;
	}
	public String getSkuId() {
		return SkuId;
	}
	public void setSkuId(String skuId) {
		SkuId = skuId;
	}
	public int getLimitAmount() {
		return limitAmount;
	}
	public void setLimitAmount(int limitAmount) {
		this.limitAmount = limitAmount;
	}
	public int getProAmount() {
		return proAmount;
	}
	public void setProAmount(int proAmount) {
		this.proAmount = proAmount;
	}
	public int getFailType() {
		return failType;
	}
	public void setFailType(int failType) {
		this.failType = failType;
	}
	public String getFailStr() {
		return failStr;
	}
	public void setFailStr(String failStr) {
		this.failStr = failStr;
	}
	
	
}
