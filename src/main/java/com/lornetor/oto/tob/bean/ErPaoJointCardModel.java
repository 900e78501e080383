/*
 * Serializable description of one card: id, card number, project ids and names as single strings,
 * an account type code, the Jifen value and an aprmb amount string. All fields are plain values
 * with getters and setters, and the numeric ones are boxed Integer that start null.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

public class ErPaoJointCardModel implements Serializable{
	
	private Integer Id;//加盟卡编号
	private String cartNo;//加盟卡卡号
	/**
	 * This string and projectNames are independent, and nothing here keeps their entries aligned.
	 */
	private String projectIds;//项目Ids
	private Integer accountTypeId;//卡类型1:会员卡 2:储值卡 3:积分卡
	private Integer Jifen;	//这个是储值卡的抵扣比例 加盟店时候用的抵扣
	
	public String getProjectNames() {
		return projectNames;
	}
	public void setProjectNames(String projectNames) {
		this.projectNames = projectNames;
	}
	private String projectNames;	//加盟卡抵扣的或积分加盟的项目名称
	
	
	public String getAprmb() {
		return aprmb;
	}
	public void setAprmb(String aprmb) {
		this.aprmb = aprmb;
	}
	private String aprmb;//  本次支付￥  保留字段  部分抵扣的钱数
	public Integer getId() {
		return Id;
	}
	public void setId(Integer id) {
		Id = id;
	}
	public String getCartNo() {
		return cartNo;
	}
	public void setCartNo(String cartNo) {
		this.cartNo = cartNo;
	}
	public String getProjectIds() {
		return projectIds;
	}
	public void setProjectIds(String projectIds) {
		this.projectIds = projectIds;
	}
	public Integer getAccountTypeId() {
		return accountTypeId;
	}
	public void setAccountTypeId(Integer accountTypeId) {
		this.accountTypeId = accountTypeId;
	}
	public Integer getJifen() {
		return Jifen;
	}
	public void setJifen(Integer jifen) {
		Jifen = jifen;
	}


}
