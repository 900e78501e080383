/*
 * Carries one provider application and its audit state as serializable fields, with plain getters
 * and setters and no checks on what is stored. Several facts come in pairs, an ID or code plus a
 * display name (audit status, license type, provider type). Each half of a pair is set separately,
 * so nothing here keeps the two in agreement.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * Because the class is Serializable, every field must stay of a serializable type; a field of any
 * other type would make serializing an instance fail.
 */
public class UserAuthModel implements Serializable {

	/**
	 * Integer rather than int, so it reads null until set; unboxing it to int before then throws
	 * NullPointerException.
	 */
	private Integer providerApplyID;// ID

	private String providerName;// 商家名称

	private String linkman;// 联系人

	private String mobile;// 联系人手机号码

	private String businessLicenseNO;// 营业执照注册号

	private String businessLicensePic;// 营业执照图片地址

	/**
	 * 审核状态名称
	 */
	private String auditStatusName;

	/**
	 * 最后一次审核失败的原因
	 */
	private String lastAuditContent;

	/**
	 * 供应商编号
	 */
	private String providerCode;
	/**
	 * 营业执照身份ID
	 */
	private Integer licenseTypeId;
	/**
	 * 营业执照身份
	 */
	private String licenseType;
	/**
	 * 主营行业名称
	 */
	private String providerTypeName;
	/**
	 * 入驻行业ID
	 */
	private String industryIds;
	/**
	 * 入驻行业名称
	 */
	private String industryNames;
	/**
	 * 供应商类型编号
	 */
	private String providerTypeCode;

	/**
	 * 审核状态
	 */
	private Integer auditStatus;

	public Integer getProviderApplyID() {
		return providerApplyID;
	}

	public void setProviderApplyID(Integer providerApplyID) {
		this.providerApplyID = providerApplyID;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBusinessLicenseNO() {
		return businessLicenseNO;
	}

	public void setBusinessLicenseNO(String businessLicenseNO) {
		this.businessLicenseNO = businessLicenseNO;
	}

	public String getBusinessLicensePic() {
		return businessLicensePic;
	}

	public void setBusinessLicensePic(String businessLicensePic) {
		this.businessLicensePic = businessLicensePic;
	}

	public String getAuditStatusName() {
		return auditStatusName;
	}

	/**
	 * Setting the name leaves auditStatus untouched and the reverse also holds, so each must be
	 * set on its own.
	 */
	public void setAuditStatusName(String auditStatusName) {
		this.auditStatusName = auditStatusName;
	}

	public String getLastAuditContent() {
		return lastAuditContent;
	}

	public void setLastAuditContent(String lastAuditContent) {
		this.lastAuditContent = lastAuditContent;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}

	public Integer getLicenseTypeId() {
		return licenseTypeId;
	}

	/**
	 * Like the audit pair, licenseTypeId and licenseType are independent; changing one does not
	 * update the other.
	 */
	public void setLicenseTypeId(Integer licenseTypeId) {
		this.licenseTypeId = licenseTypeId;
	}

	public String getLicenseType() {
		return licenseType;
	}

	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}

	public String getProviderTypeName() {
		return providerTypeName;
	}

	public void setProviderTypeName(String providerTypeName) {
		this.providerTypeName = providerTypeName;
	}

	public String getIndustryIds() {
		return industryIds;
	}

	/**
	 * Stored as one string; nothing in this class splits or parses it into separate IDs.
	 */
	public void setIndustryIds(String industryIds) {
		this.industryIds = industryIds;
	}

	public String getIndustryNames() {
		return industryNames;
	}

	public void setIndustryNames(String industryNames) {
		this.industryNames = industryNames;
	}

	public String getProviderTypeCode() {
		return providerTypeCode;
	}

	public void setProviderTypeCode(String providerTypeCode) {
		this.providerTypeCode = providerTypeCode;
	}

	public Integer getAuditStatus() {
		return auditStatus;
	}

	/**
	 * Can be null like the other Integer fields; comparing it with an int unboxes it and throws if
	 * it was never set.
	 */
	public void setAuditStatus(Integer auditStatus) {
		this.auditStatus = auditStatus;
	}

}
