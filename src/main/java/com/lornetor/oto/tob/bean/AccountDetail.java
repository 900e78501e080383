/*
 * Serializable record of one account entry, holding an amount, a trade type name and a time, each
 * passed through plain getters and setters with no checks or conversion.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 账户明细（单条）
 */
public class AccountDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as a float, while the time beside it stays unparsed text.
	 */
	private float amount;	//金额
	private String tradeTypeName;	//交易类型名
	private String createTime;	//时间

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getTradeTypeName() {
		return tradeTypeName;
	}

	public void setTradeTypeName(String tradeTypeName) {
		this.tradeTypeName = tradeTypeName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
