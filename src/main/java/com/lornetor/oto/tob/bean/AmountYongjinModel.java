/*
 * Describes one commission entry tied to an order package: a settlement record id, receipt time,
 * buyer type code and name, buyer name and type, the commission and a settlement state. The
 * settlement state is held both as an int code and as a display name. No logic links these fields,
 * so keeping referrerSettlementType and referrerSettlementTypeName consistent is up to whoever
 * fills the object.
 */
package com.lornetor.oto.tob.bean;

public class AmountYongjinModel {
	
  private int referrerSettlementByUserInfoId;
  
  private String orderPackageCode;//订单名字
  private String reciveTime;//收货时间
  private String buyUserTypeCode;//购买人类型编号
  private String buyUserTypeName;//购买人类型名称
  private String buyUserName;//手机号码
  public String getBuyUserName() {
	return buyUserName;
}
public void setBuyUserName(String buyUserName) {
	this.buyUserName = buyUserName;
}
public String getBuyUserType() {
	return buyUserType;
}
public void setBuyUserType(String buyUserType) {
	this.buyUserType = buyUserType;
}
private String buyUserType;//昵称
  /**
   * Kept as a string, so this class enforces no rounding, scale or currency format on the amount.
   */
  private String commission;//佣金
  /**
   * An int defaults to 0 when never set, so an unset entry reads as code 0 rather than as missing.
   */
  private int referrerSettlementType;//未结算还是已经结算
  private String referrerSettlementTypeName;
  
public int getReferrerSettlementByUserInfoId() {
	return referrerSettlementByUserInfoId;
}
public void setReferrerSettlementByUserInfoId(int referrerSettlementByUserInfoId) {
	this.referrerSettlementByUserInfoId = referrerSettlementByUserInfoId;
}
public String getOrderPackageCode() {
	return orderPackageCode;
}
public void setOrderPackageCode(String orderPackageCode) {
	this.orderPackageCode = orderPackageCode;
}
public String getReciveTime() {
	return reciveTime;
}
public void setReciveTime(String reciveTime) {
	this.reciveTime = reciveTime;
}
public String getBuyUserTypeCode() {
	return buyUserTypeCode;
}
public void setBuyUserTypeCode(String buyUserTypeCode) {
	this.buyUserTypeCode = buyUserTypeCode;
}
public String getBuyUserTypeName() {
	return buyUserTypeName;
}
public void setBuyUserTypeName(String buyUserTypeName) {
	this.buyUserTypeName = buyUserTypeName;
}
public String getCommission() {
	return commission;
}
public void setCommission(String commission) {
	this.commission = commission;
}
public int getReferrerSettlementType() {
	return referrerSettlementType;
}
public void setReferrerSettlementType(int referrerSettlementType) {
	this.referrerSettlementType = referrerSettlementType;
}
public String getReferrerSettlementTypeName() {
	return referrerSettlementTypeName;
}
public void setReferrerSettlementTypeName(String referrerSettlementTypeName) {
	this.referrerSettlementTypeName = referrerSettlementTypeName;
}
  
}
