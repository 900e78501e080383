/*
 * Serializable, read-only record of one invited person; the check result is text, so callers
 * compare strings rather than a flag.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 我邀请的人
 */
public class InviteProviderInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String nickName;	//昵称
	private String createTime;	//邀请时间
	private String checkResult;	//认证结果：已认证 / 未认证

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCheckResult() {
		return checkResult;
	}
}
