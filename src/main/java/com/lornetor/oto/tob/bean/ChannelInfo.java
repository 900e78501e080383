/*
 * Serializable record of a sales channel and the user tied to it. The first eight fields, from
 * user name to subordinate user id, have getters and setters. The rest, from address to province
 * id, can only be set here. Location ids are ints in this class.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 渠道
 */
public class ChannelInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userName;	//用户名
	/**
	 * Independent of channelTypeName: setting the code leaves the name untouched, so a value of 2
	 * can sit beside any name text.
	 */
	private int channelType;	//渠道类型：1 自有  2 外部
	private String channelTypeName;	//渠道类型名
	private String providerName;	//供应商名
	/**
	 * Stored as given, with no range check; a negative count is kept as is.
	 */
	private int orderCount;	//订单数
	private int userChannelId;
	private int subordinateUserId;	//下级用户id
	private String address;	//地址
	private int area_id;
	private String authTime;	//认证时间
	private String businessLicense;	//营业执照
	private String channelCode;	//渠道编码
	private int channelId;	//渠道id
	private String channelName;	//渠道名
	private int city_id;
	private String createTime;	//创建时间
	private boolean isProvider;	//是否供应商
	private int province_id;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public String getChannelTypeName() {
		return channelTypeName;
	}

	public void setChannelTypeName(String channelTypeName) {
		this.channelTypeName = channelTypeName;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public int getUserChannelId() {
		return userChannelId;
	}

	public void setUserChannelId(int userChannelId) {
		this.userChannelId = userChannelId;
	}

	public int getSubordinateUserId() {
		return subordinateUserId;
	}

	public void setSubordinateUserId(int subordinateUserId) {
		this.subordinateUserId = subordinateUserId;
	}

	/**
	 * Setters from here on store values that no method of this class reads back.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public void setAuthTime(String authTime) {
		this.authTime = authTime;
	}

	public void setBusinessLicense(String businessLicense) {
		this.businessLicense = businessLicense;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Named setProvider, not setIsProvider, so tools that follow bean naming see a property called
	 * provider for the isProvider field.
	 */
	public void setProvider(boolean isProvider) {
		this.isProvider = isProvider;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}
}
