/*
 * Serializable bank entry whose id and name can be read and written; the logo address can only be
 * set.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 银行
 */
public class BankBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The id is kept as a string, not a number.
	 */
	private String bankId;	//银行id
	private String bankName;	//银行名称
	private String bankLogoUrl;	//银行logo

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setBankLogoUrl(String bankLogoUrl) {
		this.bankLogoUrl = bankLogoUrl;
	}
}
