/*
 * Serializable carrier for business authentication data. It holds business name and number, an
 * authorisation number, contact data, a license image URL, a CodeInfo, a reason text, provider
 * type code and name, license type and id, and industry data. The industry data comes both as a
 * list of IndustryBean and as an industryIds string. Most string fields start as "", while
 * codeinfo, industryInfo and industryIds start as null. Nothing ties industryInfo to industryIds,
 * so a caller that reads both must set both.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;
import java.util.List;

public class AuthInfoBean implements Serializable {
    public String getProviderTypeName() {
		return providerTypeName;
	}
	public void setProviderTypeName(String providerTypeName) {
		this.providerTypeName = providerTypeName;
	}
	public String getLicenseTypeId() {
		return licenseTypeId;
	}
	public void setLicenseTypeId(String licenseTypeId) {
		this.licenseTypeId = licenseTypeId;
	}
	public String getProviderTypeCode() {
		return providerTypeCode;
	}
	public void setProviderTypeCode(String providerTypeCode) {
		this.providerTypeCode = providerTypeCode;
	}
	public String getLicenseType() {
		return licenseType;
	}
	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}
	public List<IndustryBean> getIndustryInfo() {
		return industryInfo;
	}
	public String getIndustryIds() {
		return industryIds;
	}
	public void setIndustryIds(String industryIds) {
		this.industryIds = industryIds;
	}
	public void setIndustryInfo(List<IndustryBean> industryInfo) {
		this.industryInfo = industryInfo;
	}
	public String getBusiness_name() {
		return business_name;
	}
	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}
	public   CodeInfo getCodeinfo() {
		return codeinfo;
	}
	public void setCodeinfo(CodeInfo codeinfo) {
		this.codeinfo = codeinfo;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	/**
	 * getBuness_name and setBuness_name read and write the same business_name field as
	 * getBusiness_name and setBusiness_name, so either pair changes what the other returns.
	 */
	public String getBuness_name() {
		return business_name;
	}
	public void setBuness_name(String buness_name) {
		this.business_name = buness_name;
	}
	public String getBusiness_number() {
		return business_number;
	}
	public void setBusiness_number(String business_number) {
		this.business_number = business_number;
	}
	public String getAuth_number() {
		return auth_number;
	}
	public void setAuth_number(String auth_number) {
		this.auth_number = auth_number;
	}

	public String getContact_mobile() {
		return contact_mobile;
	}
	public void setContact_mobile(String contact_mobile) {
		this.contact_mobile = contact_mobile;
	}
	public String getBusiness_img_url() {
		return business_img_url;
	}
	public void setBusiness_img_url(String business_img_url) {
		this.business_img_url = business_img_url;
	}


	public String getContact_name() {
		return contact_name;
	}
	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}
	/**
	 * A fixed serialVersionUID lets Java deserialization accept streams written by other builds of
	 * this class, as long as their fields still match.
	 */
	private static final long serialVersionUID = 1L;
	private String business_name="";
	private CodeInfo codeinfo;
	private String business_number="";
	private String auth_number="";
	private String contact_mobile="";
	private String business_img_url="";
	private String contact_name="";
	private String reason = "";
	private List<IndustryBean> industryInfo;
	private String industryIds;
	private String providerTypeCode = "";
	private String providerTypeName = "";

	private String licenseType = "";
	private String licenseTypeId = "";


}
