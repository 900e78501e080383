/*
 * Serializable summary of an agency application already made for a project. It carries display
 * text such as user name, identity type, industries and project name, plus the project id and two
 * nested models that may be null. The audit status name and the user id can be set but are not
 * read back through this class.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 已申请代理的信息
 */
public class AlreadyAppliedModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userName;	//用户名
	private String providerTypeName;	//身份类型名
	private String industryNames;	//行业
	private String auditStatusName;	//审核状态名
	private String projectName;	//项目名
	private int projectId;	//项目id
	private int userId;
	private AgencyProtoInfoModel agencyProtoInfo;	//代理信息，未申请时为null
	private AuthenticationModel license;	//认证信息，未认证时为null

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getProviderTypeName() {
		return providerTypeName;
	}

	public void setProviderTypeName(String providerTypeName) {
		this.providerTypeName = providerTypeName;
	}

	public String getIndustryNames() {
		return industryNames;
	}

	public void setIndustryNames(String industryNames) {
		this.industryNames = industryNames;
	}

	public void setAuditStatusName(String auditStatusName) {
		this.auditStatusName = auditStatusName;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * Returns the stored reference itself, so changes to the returned model show through this
	 * bean; check for null before use.
	 */
	public AgencyProtoInfoModel getAgencyProtoInfo() {
		return agencyProtoInfo;
	}

	public void setAgencyProtoInfo(AgencyProtoInfoModel agencyProtoInfo) {
		this.agencyProtoInfo = agencyProtoInfo;
	}

	public AuthenticationModel getLicense() {
		return license;
	}

	/**
	 * Stores the reference as given, with no copy; null is accepted.
	 */
	public void setLicense(AuthenticationModel license) {
		this.license = license;
	}
}
