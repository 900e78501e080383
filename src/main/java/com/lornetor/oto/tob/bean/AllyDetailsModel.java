/*
 * Serializable model of one ally's details: order count, identity type, register time, user name
 * and avatar, each with a plain getter and setter.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 盟友详情
 */
public class AllyDetailsModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private int orderCount;	//订单数
	private String providerType;	//身份类型
	/**
	 * Kept as the text received, with no date parsing here.
	 */
	private String registerTime;	//注册时间
	private String userName;	//用户名
	private String userPic;	//头像

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public String getProviderType() {
		return providerType;
	}

	public void setProviderType(String providerType) {
		this.providerType = providerType;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Holds an image address as a string; nothing here loads or checks it.
	 */
	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}
}
