/*
 * Serializable bank-card entry that is read-only except for the list position, which can be set
 * but has no getter. isDefault and type are raw ints, not booleans.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 我的银行卡
 */
public class MycardBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int bankCardId;	//银行卡id
	private String bankName;	//银行名称
	private String bankCardNum;	//卡号（后四位）
	private int isDefault;	//1：默认卡
	private String bankLogoUrl;	//银行logo
	private int type;	//0：储蓄卡  其他：信用卡
	private String province_areaName;	//开户省
	private String city_areaName;	//开户市
	private String area_areaName;	//开户区
	private String bankBranchName;	//开户支行
	private int pos;	//列表中的位置

	public int getBankCardId() {
		return bankCardId;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankCardNum() {
		return bankCardNum;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public String getBankLogoUrl() {
		return bankLogoUrl;
	}

	/**
	 * Any nonzero value counts as credit, so a type of 1 or 2 both mean a credit card and only 0
	 * means a savings card.
	 */
	public int getType() {
		return type;
	}

	public String getProvince_areaName() {
		return province_areaName;
	}

	public String getCity_areaName() {
		return city_areaName;
	}

	public String getArea_areaName() {
		return area_areaName;
	}

	public String getBankBranchName() {
		return bankBranchName;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}
}
