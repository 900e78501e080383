/*
 * Carries one line of an order submission: SKU, quantity, price, buyer remark, promotion and
 * cashback data, the provider user, and outsourced product ids. Every value is a String, so the
 * caller must format numbers before setting them.
 */
package com.lornetor.oto.tob.bean;

public class OrderSubmitBean 
{
	/**
	 * These fields have no initial values and start as null. Their names begin with a capital
	 * letter, so the setters can assign without this., because the lowercase parameters do not
	 * shadow them.
	 */
	private String SkuId;
	private String BuyCount; // 购买数量
	private String Price;
	private String UserRemark; //买家备注
	/**
	 * No check here ties PromotionId to the cashback fields, so each may be set on its own.
	 */
	private String PromotionId;//活动id
	private String CashbackUserId;//给谁返利
	private String CashbackAmount;//返利的金额
	private String ProviderUserId;
	
	private String OriginalProductId;//外购商品的id
	private String OriginalProviderId;//外购商品供货商的供应商id
	
	
	public String getSkuId() {
		return SkuId;
	}
	public void setSkuId(String skuId) {
		SkuId = skuId;
	}
	public String getBuyCount() {
		return BuyCount;
	}
	public void setBuyCount(String buyCount) {
		BuyCount = buyCount;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getUserRemark() {
		return UserRemark;
	}
	public void setUserRemark(String userRemark) {
		UserRemark = userRemark;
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
	
	
}
