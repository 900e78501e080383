/*
 * Serializable, read-only fund-detail line that holds the amount as text rather than a number.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 资金明细
 */
public class ZiJinDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tradeName;	//交易名称
	private String createTime;	//时间
	private String amount;	//金额
	private int tradeType;	//交易类型：1 门店返利、2 推荐人分利、3 提现、5 货款结算
	private String tradeTypeName;	//交易类型名

	public String getTradeName() {
		return tradeName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getAmount() {
		return amount;
	}

	/**
	 * A raw code, e.g. 3 for a withdrawal; tradeTypeName is a separate field, not derived from it.
	 */
	public int getTradeType() {
		return tradeType;
	}

	public String getTradeTypeName() {
		return tradeTypeName;
	}
}
