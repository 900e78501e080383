/*
 * Holds one promotion's data as a mutable bean: a flat set of fields, each read and written only
 * through its own getter and setter, with no logic linking one field to another. Most text fields
 * start as empty strings and a few numeric fields have nonzero defaults, so a fresh instance
 * already reads as a filled-in blank record; the remaining fields start as null, zero or false.
 * Nested data is held by reference: goodInfo, the areas list and the pObjGrade list are stored and
 * returned as the same objects, so a caller that changes them changes this record.
 */
package com.lornetor.oto.tob.bean;

import java.util.ArrayList;
import java.util.List;

public class PromotionDetail extends Entity {

    private static final long serialVersionUID = 1L;

    /**
     * The key is text and defaults to an empty string, so getPromotion_id returns a non-null value
     * unless null is passed to the setter.
     */
    private String promotion_id = "";

    /**
     * The end and start times are plain strings; nothing in this class parses or compares them, so
     * their format and their order are left to whoever fills them.
     */
    private String promotion_end_time = "";

    /**
     * Defaults to 1 rather than 0, so a record built without calling setPromotion_obj reads 1.
     */
    private int promotion_obj = 1;

    private String promotion_obj_name = "";

    private String promotion_start_time = "";

    private String promotion_provider_id = "";

    /**
     * The purchase price is text while rebate and earnings are floats, so callers must parse this
     * value before doing arithmetic with them.
     */
    private String promotion_purchase_price = "";

    /**
     * Float with no initializer, so it reads 0.0 until the setter runs.
     */
    private float promotion_rebate;

    /**
     * The product amount and the sale amount are independent ints; the class never checks one
     * against the other.
     */
    private int promotion_pro_amount;

    private int promotion_sale_amount;

    private String promotion_user_id = "";

    private String promotion_pic = "";

    private String promotion_address = "";

    private String promotion_bussines_count = "";

    private String promotion_name = "";

    /**
     * Starts null; getGoodInfo returns the same GoodBean instance that was set, so changes made
     * through it show up here.
     */
    private GoodBean goodInfo;

    /**
     * This status and the separate status field further down are unrelated ints, so setting one
     * leaves the other unchanged.
     */
    private int promotion_current_status;

    /**
     * The remaining end time is text with an empty default, kept apart from surplus_day; neither
     * is computed from promotion_end_time here.
     */
    private String rest_endtime = "";

    private float promotion_earnings;

    private int promotion_pv;

    private int promotion_coverage;

    /**
     * Unlike most text fields here it has no empty-string default, so its getter returns null
     * until it is set; YFname, the original ids, expDesc, priceLimit, expressPrice, providerUserId
     * and projectId behave the same way.
     */
    private String promotion_ransformation;

    /**
     * The day count is stored as given and never recomputed from the start or end time.
     */
    private int surplus_day;

    private String promotion_title = "";

    /**
     * The shipping id and YFname are set separately, and nothing here keeps them consistent.
     */
    private int shippingFree_id;

    private String YFname;

    /**
     * Starts null rather than as an empty list, so callers must null-check getAreas before
     * iterating.
     */
    private List<AreaBean> areas;

    /**
     * Because the field carries the is prefix, its accessors are isCreateAdviceOrder and
     * setCreateAdviceOrder, which expose the bean property createAdviceOrder; it reads false until
     * set.
     */
    private boolean isCreateAdviceOrder = false;

    /**
     * The three original ids are only stored and returned; nothing checks them against
     * promotion_id or promotion_provider_id.
     */
    private String originalProductId;

    private String originalProviderId;

    private String originalSkuId;

    private int status;

    private String expDesc;

    private String priceLimit; //价钱限制

    private String expressPrice;

    /**
     * Plain boolean that reads false until set; its accessor pair is isAdvice_stop and
     * setAdvice_stop.
     */
    private boolean advice_stop;

    private String providerUserId;

    /**
     * Defaults to -1, so a record whose limit was never set reads -1 and can be told apart from
     * one explicitly set to 0.
     */
    private int limitCount =-1;

    /**
     * Created empty, so getpObjGrade returns a list rather than null on a fresh instance; the
     * setter replaces the reference, and passing it null makes the getter return null.
     */
    private ArrayList<PromotionObjectModel> pObjGrade = new ArrayList<>();

    /**
     * The project id is text here, while SpecialCardListModel keeps its project id as an Integer,
     * so moving the value between them needs a conversion.
     */
    private String projectId;  //项目id

    public boolean isAdvice_stop() {
        return advice_stop;
    }

    public void setAdvice_stop(boolean advice_stop) {
        this.advice_stop = advice_stop;
    }

    public String getYFname() {
        return YFname;
    }

    public void setYFname(String YFname) {
        this.YFname = YFname;
    }

    public int getShippingFree_id() {
        return shippingFree_id;
    }

    public void setShippingFree_id(int shippingFree_id) {
        this.shippingFree_id = shippingFree_id;
    }

    public int getSurplus_day() {
        return surplus_day;
    }

    public void setSurplus_day(int surplus_day) {
        this.surplus_day = surplus_day;
    }

    public String getPromotion_id() {
        return promotion_id;
    }

    public void setPromotion_id(String promotion_id) {
        this.promotion_id = promotion_id;
    }

    public float getPromotion_earnings() {
        return promotion_earnings;
    }

    public void setPromotion_earnings(float promotion_earnings) {
        this.promotion_earnings = promotion_earnings;
    }

    public int getPromotion_pv() {
        return promotion_pv;
    }

    public void setPromotion_pv(int promotion_pv) {
        this.promotion_pv = promotion_pv;
    }

    public int getPromotion_coverage() {
        return promotion_coverage;
    }

    public void setPromotion_coverage(int promotion_coverage) {
        this.promotion_coverage = promotion_coverage;
    }

    public String getPromotion_end_time() {
        return promotion_end_time;
    }

    public void setPromotion_end_time(String promotion_end_time) {
        this.promotion_end_time = promotion_end_time;
    }

    public String getPromotion_ransformation() {
        return promotion_ransformation;
    }

    public void setPromotion_ransformation(String promotion_ransformation) {
        this.promotion_ransformation = promotion_ransformation;
    }

    public int getPromotion_obj() {
        return promotion_obj;
    }

    public void setPromotion_obj(int promotion_obj) {
        this.promotion_obj = promotion_obj;
    }

    public String getPromotion_obj_name() {
        return promotion_obj_name;
    }

    public void setPromotion_obj_name(String promotion_obj_name) {
        this.promotion_obj_name = promotion_obj_name;
    }

    public String getPromotion_start_time() {
        return promotion_start_time;
    }

    public void setPromotion_start_time(String promotion_start_time) {
        this.promotion_start_time = promotion_start_time;
    }

    public String getPromotion_provider_id() {
        return promotion_provider_id;
    }

    public void setPromotion_provider_id(String promotion_provider_id) {
        this.promotion_provider_id = promotion_provider_id;
    }

    public String getPromotion_purchase_price() {
        return promotion_purchase_price;
    }

    public void setPromotion_purchase_price(String promotion_purchase_price) {
        this.promotion_purchase_price = promotion_purchase_price;
    }

    public float getPromotion_rebate() {
        return promotion_rebate;
    }

    public void setPromotion_rebate(float promotion_rebate) {
        this.promotion_rebate = promotion_rebate;
    }

    public int getPromotion_pro_amount() {
        return promotion_pro_amount;
    }

    public void setPromotion_pro_amount(int promotion_pro_amount) {
        this.promotion_pro_amount = promotion_pro_amount;
    }

    public int getPromotion_sale_amount() {
        return promotion_sale_amount;
    }

    public void setPromotion_sale_amount(int promotion_sale_amount) {
        this.promotion_sale_amount = promotion_sale_amount;
    }

    public String getPromotion_user_id() {
        return promotion_user_id;
    }

    public void setPromotion_user_id(String promotion_user_id) {
        this.promotion_user_id = promotion_user_id;
    }

    public String getPromotion_pic() {
        return promotion_pic;
    }

    public void setPromotion_pic(String promotion_pic) {
        this.promotion_pic = promotion_pic;
    }

    public String getPromotion_address() {
        return promotion_address;
    }

    public void setPromotion_address(String promotion_address) {
        this.promotion_address = promotion_address;
    }

    public String getPromotion_bussines_count() {
        return promotion_bussines_count;
    }

    public void setPromotion_bussines_count(String promotion_bussines_count) {
        this.promotion_bussines_count = promotion_bussines_count;
    }

    public String getPromotion_name() {
        return promotion_name;
    }

    public void setPromotion_name(String promotion_name) {
        this.promotion_name = promotion_name;
    }

    public GoodBean getGoodInfo() {
        return goodInfo;
    }

    public void setGoodInfo(GoodBean goodInfo) {
        this.goodInfo = goodInfo;
    }

    public int getPromotion_current_status() {
        return promotion_current_status;
    }

    public void setPromotion_current_status(int promotion_current_status) {
        this.promotion_current_status = promotion_current_status;
    }

    public String getRest_endtime() {
        return rest_endtime;
    }

    public void setRest_endtime(String rest_endtime) {
        this.rest_endtime = rest_endtime;
    }

    public String getPromotion_title() {
        return promotion_title;
    }

    public void setPromotion_title(String promotion_title) {
        this.promotion_title = promotion_title;
    }

    /**
     * Returns the stored list, or null if setAreas was never called.
     */
    public List<AreaBean> getAreas() {
        return areas;
    }

    public void setAreas(List<AreaBean> areas) {
        this.areas = areas;
    }

    public String getOriginalProductId() {
        return originalProductId;
    }

    public void setOriginalProductId(String originalProductId) {
        this.originalProductId = originalProductId;
    }

    public String getOriginalProviderId() {
        return originalProviderId;
    }

    public void setOriginalProviderId(String originalProviderId) {
        this.originalProviderId = originalProviderId;
    }

    public String getOriginalSkuId() {
        return originalSkuId;
    }

    public void setOriginalSkuId(String originalSkuId) {
        this.originalSkuId = originalSkuId;
    }

    public boolean isCreateAdviceOrder() {
        return isCreateAdviceOrder;
    }

    /**
     * The parameter name differs from the field, so the bare assignment writes the is-prefixed
     * field.
     */
    public void setCreateAdviceOrder(boolean createAdviceOrder) {
        isCreateAdviceOrder = createAdviceOrder;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExpDesc() {
        return expDesc;
    }

    public void setExpDesc(String expDesc) {
        this.expDesc = expDesc;
    }

    public String getPriceLimit() {
        return priceLimit;
    }

    public void setPriceLimit(String priceLimit) {
        this.priceLimit = priceLimit;
    }

    public String getExpressPrice() {
        return expressPrice;
    }

    public void setExpressPrice(String expressPrice) {
        this.expressPrice = expressPrice;
    }

    public int getLimitCount() {
        return limitCount;
    }

    /**
     * Accepts any int, including negatives other than -1; no range is enforced.
     */
    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public String getProviderUserId() {
        return providerUserId;
    }

    public void setProviderUserId(String providerUserId) {
        this.providerUserId = providerUserId;
    }

    /**
     * Returns the live list, so adding or removing entries through the result changes this record.
     */
    public ArrayList<PromotionObjectModel> getpObjGrade() {
        return pObjGrade;
    }

    /**
     * Keeps the caller's list itself rather than copying it, so later changes the caller makes to
     * that list show up here.
     */
    public void setpObjGrade(ArrayList<PromotionObjectModel> pObjGrade) {
        this.pObjGrade = pObjGrade;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
