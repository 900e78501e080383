/*
 * Describes one payment account entry with its type, amount, card number, points and project keys,
 * stored and returned through plain accessors with no checks.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 支付方式中的帐户余额，电子币，代金卡，抵用卡
 */
public class SpecialCardModel implements Serializable {
    /**
     * id and accountTypeId are boxed and start null, so callers that unbox them must set them
     * first.
     */
    private Integer id;
    private String accountType;   //帐户类型（帐户余额、电子币、代金卡、抵用卡)
    /**
     * A double with no initializer, so it reads 0.0 until set.
     */
    private double aprmb;    //可抵用现金(人民币)
    private String cartNo;    //指卡号,如果帐户类型为帐户余额、电子币、代金卡、抵用卡 该值为空。
    /**
     * Starts at 0 rather than null, but setJifen accepts null, after which getJifen returns null.
     */
    private Integer Jifen = 0; //积分
    /**
     * Kept as one string; this class neither splits it nor validates it.
     */
    private String projectIds;   //分项Key ，逗号拼接
    private Integer accountTypeId;  //帐户类型id

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public double getAprmb() {
        return aprmb;
    }

    public void setAprmb(double aprmb) {
        this.aprmb = aprmb;
    }

    public String getCartNo() {
        return cartNo;
    }

    public void setCartNo(String cartNo) {
        this.cartNo = cartNo;
    }

    public String getProjectIds() {
        return projectIds;
    }

    public void setProjectIds(String projectIds) {
        this.projectIds = projectIds;
    }

    public Integer getAccountTypeId() {
        return accountTypeId;
    }

    public void setAccountTypeId(Integer accountTypeId) {
        this.accountTypeId = accountTypeId;
    }

    public Integer getJifen() {
        return Jifen;
    }

    public void setJifen(Integer jifen) {
        this.Jifen = jifen;
    }
}
