/*
 * Holds one business authentication record and extends Entity. It carries business name and
 * number, an authorisation number, contact name and mobile, a license image URL, an int status and
 * an int auth_typ. Every string field starts as "", so its getter returns an empty string rather
 * than null until set. The two int fields start at 0.
 */
package com.lornetor.oto.tob.bean;

public class AuthInfo extends Entity  {
    public String getBuness_name() {
		return buness_name;
	}
	public void setBuness_name(String buness_name) {
		this.buness_name = buness_name;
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

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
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
	public int getAuth_typ() {
		return auth_typ;
	}
	public void setAuth_typ(int auth_typ) {
		this.auth_typ = auth_typ;
	}
	public String getContact_name() {
		return contact_name;
	}
	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}
	private static final long serialVersionUID = 1L;
	/**
	 * Because of these empty-string defaults, a getter returns null only after its setter has been
	 * called with null.
	 */
	private String buness_name="";
	private String business_number="";
	private String auth_number="";
	private int status;
	private String contact_mobile="";
	private String business_img_url="";
	private int auth_typ;
	private String contact_name="";

}
