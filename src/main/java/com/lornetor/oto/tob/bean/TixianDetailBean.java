/*
 * Holds one withdrawal request as a bean: its ids, amounts, status, review data, times and bank
 * details, each read and written through one getter and one setter with no checks. Amounts are
 * Strings, while the times come in mixed types: OperTime and Ctime are longs, Utime is an int and
 * WithdrawalsTime is a String, so each needs its own handling.
 */
package com.lornetor.oto.tob.bean;

public class TixianDetailBean extends Entity {
    private static final long serialVersionUID = 1L;
    private String WithdrawalsDealNo;  //提现交易码
    private int OperateUserId;  //审核人id
    /**
     * Status is a bare int that the setter accepts at any value, and StatusName is a separate
     * field that is not derived from it.
     */
    private int Status; //状态：1 待审核、2 已审核、3 审核不通过
    private int WithdrawalsUserId;  //提现用户id
    /**
     * Accepts any int; nothing limits it to the listed method.
     */
    private int WithdrawalsType;      //提现方式：1、银行卡提现
    private int BankCardId;   //提现卡号id
    /**
     * The withdrawal amount and the available amount are text, so comparing them requires parsing
     * first.
     */
    private String WithdrawalsAmount; //提现金额
    private int WithdrawalsId;    //提现id
    private long OperTime;      //修改时间
    private String StatusName;  //提现状态
    private int BankId;    //银行id
    private int BankCardNum;   //卡号
    private String AvailableAmount;//额度
    private String WithdrawalsTime; //审核时间
    private long Ctime;  //申请时间
    private String CheckOpinion;  //审核意见
    /**
     * The only time field kept as an int, so values outside the int range cannot be stored in it.
     */
    private int Utime;
    private String BankName;  //银行名称
    /**
     * The bank name and logo URL are stored as given; nothing here loads or checks them.
     */
    private String BankLogoUrl; //银行logo

    /**
     * Returns whatever was last set; it never looks up a name from Status.
     */
    public String getStatusName() {
        return StatusName;
    }

    public void setStatusName(String statusName) {
        // The parameter differs from the capitalized field only in case, so the unqualified
        // assignment targets the field; renaming the parameter to match the field would turn it
        // into a self-assignment.
        StatusName = statusName;
    }

    public long getOperTime() {
        return OperTime;
    }

    public void setOperTime(long operTime) {
        OperTime = operTime;
    }

    public int getWithdrawalsId() {
        return WithdrawalsId;
    }

    public void setWithdrawalsId(int withdrawalsId) {
        WithdrawalsId = withdrawalsId;
    }

    public String getWithdrawalsAmount() {
        return WithdrawalsAmount;
    }

    public void setWithdrawalsAmount(String withdrawalsAmount) {
        WithdrawalsAmount = withdrawalsAmount;
    }

    public int getBankCardId() {
        return BankCardId;
    }

    public void setBankCardId(int bankCardId) {
        BankCardId = bankCardId;
    }

    public int getWithdrawalsType() {
        return WithdrawalsType;
    }

    public void setWithdrawalsType(int withdrawalsType) {
        WithdrawalsType = withdrawalsType;
    }

    public int getWithdrawalsUserId() {
        return WithdrawalsUserId;
    }

    public void setWithdrawalsUserId(int withdrawalsUserId) {
        WithdrawalsUserId = withdrawalsUserId;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getOperateUserId() {
        return OperateUserId;
    }

    public void setOperateUserId(int operateUserId) {
        OperateUserId = operateUserId;
    }

    public long getCtime() {
        return Ctime;
    }

    public void setCtime(long ctime) {
        Ctime = ctime;
    }

    public int getUtime() {
        return Utime;
    }

    public void setUtime(int utime) {
        Utime = utime;
    }

    public int getBankId() {
        return BankId;
    }

    public void setBankId(int bankId) {
        BankId = bankId;
    }

    public int getBankCardNum() {
        return BankCardNum;
    }

    public void setBankCardNum(int bankCardNum) {
        BankCardNum = bankCardNum;
    }

    public String getWithdrawalsDealNo() {
        return WithdrawalsDealNo;
    }

    public void setWithdrawalsDealNo(String withdrawalsDealNo) {
        WithdrawalsDealNo = withdrawalsDealNo;
    }

    public String getAvailableAmount() {
        return AvailableAmount;
    }

    public void setAvailableAmount(String availableAmount) {
        AvailableAmount = availableAmount;
    }

    public String getWithdrawalsTime() {
        return WithdrawalsTime;
    }

    public void setWithdrawalsTime(String withdrawalsTime) {
        WithdrawalsTime = withdrawalsTime;
    }

    public String getCheckOpinion() {
        return CheckOpinion;
    }

    public void setCheckOpinion(String checkOpinion) {
        CheckOpinion = checkOpinion;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankLogoUrl() {
        return BankLogoUrl;
    }

    public void setBankLogoUrl(String bankLogoUrl) {
        BankLogoUrl = bankLogoUrl;
    }
}
