/*
 * Serializable record of one agency application. The numeric ids and the audit status can be set
 * but not read back through this class. The applicant's name, email, phone and trade action have
 * both getters and setters. No setter checks or converts what it receives.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 代理协议信息
 */
public class AgencyProtoInfoModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * A raw numeric code; this class holds no mapping from the code to a status name.
	 */
	private int auditStatus;	//审核状态
	private int authId;	//认证id
	private int userId;
	private int providerId;
	private int projectId;	//项目id
	private String userName;	//姓名
	private String userEmail;	//邮箱
	private String userCall;	//电话
	private String tradeAction;	//行业动作

	public void setId(int id) {
		this.id = id;
	}

	public void setAuditStatus(int auditStatus) {
		this.auditStatus = auditStatus;
	}

	public void setAuthId(int authId) {
		this.authId = authId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setProviderId(int providerId) {
		this.providerId = providerId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserCall() {
		return userCall;
	}

	public void setUserCall(String userCall) {
		this.userCall = userCall;
	}

	public String getTradeAction() {
		return tradeAction;
	}

	public void setTradeAction(String tradeAction) {
		this.tradeAction = tradeAction;
	}
}
