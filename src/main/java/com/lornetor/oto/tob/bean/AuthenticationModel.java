/*
 * Serializable record of one provider application. It holds the applicant, the provider's code,
 * name and type, license type and business license number and picture, a contact, and audit data
 * with both current and last audit content. Every numeric field is a boxed Integer, so an unset
 * value is null rather than 0, and unboxing it into an int throws NullPointerException. The only
 * primitive is isRequired, which defaults to false. No method checks that auditStatus stays within
 * listed codes or that auditTime and auditContent change together.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Any change to
 * fields or methods can then make previously serialized instances unreadable.
 */
public class AuthenticationModel implements Serializable {
	
	private Integer providerApplyID;//供应商申请Id
	private Integer userId;//申请人Id用户Id
		
	private String providerCode;//供应商编号
	private String providerName;//供应商名称
	private Integer licenseTypeId;//营业执照类型Id
	private String licenseType;//营业执照类型
	private String providerTypeCode;//供应商类型
    /**
     * Its accessors are isRequired() and setRequired(), so bean-based tools see a property named
     * required, not isRequired.
     */
    private boolean isRequired;//是否需要填写审核
    private Integer auditStatus;//供应商审核状态（0正常，1待审核，2审核通过，3审核未通过）
    private String auditTime;//供应商审核时间
    private String auditContent;//供应商审核内容
    private String linkman;//联系人
    		
    private String  mobile;//联系人电话
    private String businessLicenseNO;//公司营业执照编号
    private String  businessLicensePic;//公司营业执照图片
    private Integer status;//供应商状态
    private String lastChangeUser;//最后一次修改人
    /**
     * Kept apart from auditContent, and setting a new audit content does not move the old one
     * here; callers copy it themselves.
     */
    private String lastAuditContent;//上次审核内容
    private Integer source ;//来源
    /**
     * Held as one string, which this class never splits or joins.
     */
    private String industryIds;//行业编号
    
    public Integer getProviderApplyID() {
		return providerApplyID;
	}
	public void setProviderApplyID(Integer providerApplyID) {
		this.providerApplyID = providerApplyID;
	}
		public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public String getProviderCode() {
		return providerCode;
	}
	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}
	public String getIndustryIds() {
		return industryIds;
	}
	public void setIndustryIds(String industryIds) {
		this.industryIds = industryIds;
	}
	public String getProviderName() {
		return providerName;
	}
	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}
	public Integer getLicenseTypeId() {
		return licenseTypeId;
	}
	public void setLicenseTypeId(Integer licenseTypeId) {
		this.licenseTypeId = licenseTypeId;
	}
	public String getLicenseType() {
		return licenseType;
	}
	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}
	public String getProviderTypeCode() {
		return providerTypeCode;
	}
	public void setProviderTypeCode(String providerTypeCode) {
		this.providerTypeCode = providerTypeCode;
	}
	public boolean isRequired() {
		return isRequired;
	}
	public void setRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}
	public Integer getAuditStatus() {
		return auditStatus;
	}
	public void setAuditStatus(Integer auditStatus) {
		this.auditStatus = auditStatus;
	}
	public String getAuditTime() {
		return auditTime;
	}
	public void setAuditTime(String auditTime) {
		this.auditTime = auditTime;
	}
	public String getAuditContent() {
		return auditContent;
	}
	public void setAuditContent(String auditContent) {
		this.auditContent = auditContent;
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
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getLastChangeUser() {
		return lastChangeUser;
	}
	public void setLastChangeUser(String lastChangeUser) {
		this.lastChangeUser = lastChangeUser;
	}
	public String getLastAuditContent() {
		return lastAuditContent;
	}
	public void setLastAuditContent(String lastAuditContent) {
		this.lastAuditContent = lastAuditContent;
	}
	public Integer getSource() {
		return source;
	}
	public void setSource(Integer source) {
		this.source = source;
	}
}
