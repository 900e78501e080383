/*
 * Serializable, read-only profile of the signed-in user. Ids, phone, sex, user type and the other
 * text fields are strings, while ispassident is an int. No field has a setter, so this class's own
 * methods never change them.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 登录用户信息（登录与 GET_INFO_BY_ID 接口返回的 list 对象，由 Gson 解析）
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String user_id;
	private String nickName;
	private String provider_id;
	private String userPic;
	private String phone;
	private String sex;
	private int ispassident;
	private String authorinfo;
	private String authorinfoName;
	private String userType;
	private String userSign;
	private String msg;

	public String getUser_id() {
		return user_id;
	}

	public String getNickName() {
		return nickName;
	}

	public String getProvider_id() {
		return provider_id;
	}

	public String getUserPic() {
		return userPic;
	}

	public String getPhone() {
		return phone;
	}

	public String getSex() {
		return sex;
	}

	/**
	 * Returned as a raw int; this class gives no meaning to its values.
	 */
	public int getIspassident() {
		return ispassident;
	}

	public String getAuthorinfo() {
		return authorinfo;
	}

	public String getAuthorinfoName() {
		return authorinfoName;
	}

	public String getUserType() {
		return userType;
	}

	public String getUserSign() {
		return userSign;
	}

	public String getMsg() {
		return msg;
	}
}
