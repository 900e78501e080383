/*
 * Holds one card entry with its id, name, project id, payable amount and used flag, each behind a
 * plain getter and setter.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 代金卡，抵用卡
 *
 */
public class SpecialCardListModel implements Serializable {
    /**
     * The ids are boxed Integers that start null, so unboxing them to int before they are set
     * throws a NullPointerException.
     */
    private Integer CardId;   //卡id
    private String CardName;  //卡名
    private Integer ProjectId;   //project Id
    private double CanPay;    //可抵用现金
    /**
     * The flag starts false, and its accessors are isUsed and setUsed.
     */
    private boolean isUsed = false;   //是否使用

    public Integer getCardId() {
        return CardId;
    }

    public void setCardId(Integer cardId) {
        CardId = cardId;
    }

    public String getCardName() {
        return CardName;
    }

    public void setCardName(String cardName) {
        CardName = cardName;
    }

    public Integer getProjectId() {
        return ProjectId;
    }

    public void setProjectId(Integer projectId) {
        ProjectId = projectId;
    }

    public double getCanPay() {
        return CanPay;
    }

    public void setCanPay(double canPay) {
        CanPay = canPay;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }
}
