/*
 * Holds one withdrawal-history record as plain fields with getters and setters, with amounts and
 * times kept as strings. The payment and bank-card setters turn the literal text "null" into "0"
 * and "", so readers get a displayable value. Every other setter stores its argument unchanged.
 */
package com.lornetor.oto.tob.bean;

public class TixianHistoryDetailsModel {

	/**
	 * 提现申请记录ID
	 */
	private int withdrawalsId;
	/**
	 * 成交金额
	 */
	private String withdrawalsAmount;

	public int getWithdrawalsId() {
		return withdrawalsId;
	}

	public void setWithdrawalsId(int withdrawalsId) {
		this.withdrawalsId = withdrawalsId;
	}

	public String getWithdrawalsAmount() {
		return withdrawalsAmount;
	}

	public void setWithdrawalsAmount(String withdrawalsAmount) {
		this.withdrawalsAmount = withdrawalsAmount;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		// Only the four-letter string "null" matches here; a real null reference is stored as
		// null.
		if ("null".equals(payment)) {
			this.payment = "0";
		} else {
			this.payment = payment;
		}
	}

	public String getBankCardDes() {
		return bankCardDes;
	}

	public void setBankCardDes(String bankCardDes) {
		// Same rule as setPayment, but the replacement is the empty string.
		if ("null".equals(bankCardDes)) {
			this.bankCardDes = "";
		} else {
			this.bankCardDes = bankCardDes;
		}
	}

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public String getPaymentTime() {
		return paymentTime;
	}

	public void setPaymentTime(String paymentTime) {
		this.paymentTime = paymentTime;
	}

	/**
	 * 实付金额
	 */
	private String payment;

	/**
	 * 银行卡简介
	 */

	private String bankCardDes;

	/**
	 * 申请时间
	 */
	private String applyTime;

	/**
	 * 支付时间
	 */
	private String paymentTime;

	/**
	 * 提现状态
	 */
	private String withdrawalsSataus;

	public String getWithdrawalsSataus() {
		return withdrawalsSataus;
	}

	public void setWithdrawalsSataus(String withdrawalsSataus) {
		this.withdrawalsSataus = withdrawalsSataus;
	}

}
