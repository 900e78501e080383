/*
 * Serializable holder for one combined card: its id, name, the project ids it covers, a deductible
 * amount, an accumulated total and a used flag. It also has a helper that flattens a string array
 * into text. The amounts are boxed Double, so they stay null until set, while isUsed starts false.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

public class CombinedCardModel implements Serializable {
    private Integer CardId;// 联合卡Id
    private String CardName;//联合卡的名字
    private String[] ProjectIds;//联合的项目
    
    private Double CanPay;//可抵扣的金额             //订单选择该数据时用   Y
    
    private Double CardTotalPay;//联合卡累计总额
    
    private boolean isUsed = false;//判断联合卡是否被用过
    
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
    
    public String[] getProjectIds() {
        return ProjectIds;
    }
    
    public void setProjectIds(String[] projectIds) {
        ProjectIds = projectIds;
    }
    
    public Double getCanPay() {
        return CanPay;
    }
    
    public void setCanPay(Double canPay) {
        CanPay = canPay;
    }
    
    public Double getCardTotalPay() {
        return CardTotalPay;
    }
    
    public void setCardTotalPay(Double cardTotalPay) {
        CardTotalPay = cardTotalPay;
    }
    
    public boolean isUsed() {
        return isUsed;
    }
    
    public void setUsed(boolean isUsed) {
        this.isUsed = isUsed;
    }

	
	 /**
	  * Appends each element followed by a comma, so {"3","7"} gives "3,7," and an empty array
	  * gives "". A null array throws NullPointerException at arr.length, and a null element is
	  * appended as the text "null".
	  */
	 public String arrayToString(String[] arr) {  
          String resultStr = "";  
         
          if (arr.length > 0) {  
              
              
              for (int i = 0; i < arr.length; i++) {  
                  resultStr += arr[i] + ","; 
              }  
              
              return resultStr;  
          } else {  
              return resultStr;
          }  
      }  
}
