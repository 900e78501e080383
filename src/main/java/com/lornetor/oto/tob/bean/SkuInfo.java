/*
 * Describes one SKU as a mutable bean: ids, names, prices, stock and purchase counts, display
 * strings, purchasing fields and its list of SkuSpecs. Each field has one getter and one setter
 * that store and return it unchanged, and no method computes one field from another. Several
 * values appear twice in different forms, such as skuName and skuname, salesPrice and
 * skusalesprice, and salesInventory and skusalesinventory, and nothing keeps these pairs in step.
 */
package com.lornetor.oto.tob.bean;

import java.util.ArrayList;
import java.util.List;

public class SkuInfo extends Entity {

	private static final long serialVersionUID = 1L;

	/** SKU ID */
	private int sku_id ;
	/** SKU 码 */
	private String skuNo ;
	/** SKU 名 */
	private String skuName = "";
	/**
	 * The specs text defaults to empty and is separate from the skuSpecs list, so updating one
	 * does not rebuild the other.
	 */
	private String specs = "";
	/** SKU 显示名 */
	private String showSkuInfo;
	/** 销售价 */
	private float salesPrice;
	
	/** 限购数量 */
	private int limitBuyCount;
	/** 已购数量 */
	private int hasBoughtCount;
	/** 库存量 */
	private int salesInventory;
	/**
	 * Defaults to -1, while the other counts here start at 0, so an unset product amount reads
	 * differently from a zero one.
	 */
	private int pro_amount = -1;

	/**
	 * These lowercase fields sit beside the typed fields above; a String such as skusalesprice is
	 * never parsed into salesPrice here, so callers must choose which one to read.
	 */
	private String salepropvalids;
	private float skucostprice;
	private String skuname;
	private String skusalesinventory;
	private String skusalesprice;
	/**
	 * The cost price is held both as this String and as the float skucostprice, and each is set on
	 * its own.
	 */
	private String costPrice;

	private String showSkuDecsPinD;//点
	private String showSkuDecsPinX;//现

	/**
	 * Created empty, so getSkuSpecs is non-null until setSkuSpecs stores null; the getter hands
	 * out the live list.
	 */
	private List<SkuSpecs> skuSpecs = new ArrayList<SkuSpecs>();

	private float purchase_price;  //采购报货价
	
	private String skuShowName;
	
	/**
	 * The purchase number and quantity are text, while purchase_price is a float.
	 */
	private String purchase_number; //采购报货单号
	
	private String purchase_quantity; //采购报货数量
    
    /**
     * Reads false until set and is exposed through isSelect and setSelect.
     */
    private boolean isSelect = false;

	public String getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(String costPrice) {
		this.costPrice = costPrice;
	}

	public String getShowSkuInfo() {
		return showSkuInfo;
	}
	public void setShowSkuInfo(String showSkuInfo) {
		this.showSkuInfo = showSkuInfo;
	}
	public int getSalesInventory() {
		return salesInventory;
	}
	public void setSalesInventory(int salesInventory) {
		this.salesInventory = salesInventory;
	}
	public float getSalesPrice() {
		return salesPrice;
	}
	public void setSalesPrice(float salesPrice) {
		this.salesPrice = salesPrice;
	}
	public String getSkuName() {
		return skuName;
	}
	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}
	public String getSkuNo() {
		return skuNo;
	}
	public void setSkuNo(String skuNo) {
		this.skuNo = skuNo;
	}
	public int getSku_id() {
		return sku_id;
	}
	public void setSku_id(int sku_id) {
		this.sku_id = sku_id;
	}
	public String getSpecs() {
		return specs;
	}
	public void setSpecs(String specs) {
		this.specs = specs;
	}
	public List<SkuSpecs> getSkuSpecs() {
		return skuSpecs;
	}
	public void setSkuSpecs(List<SkuSpecs> skuSpecs) {
		this.skuSpecs = skuSpecs;
	}

	public boolean isSelect() {
		return isSelect;
	}

	/**
	 * The parameter name differs from the field, so the bare assignment writes the field.
	 */
	public void setSelect(boolean select) {
		isSelect = select;
	}

	public int getPro_amount() {
		return pro_amount;
	}

	public void setPro_amount(int pro_amount) {
		this.pro_amount = pro_amount;
	}

	public float getPurchase_price() {
		return purchase_price;
	}

	public void setPurchase_price(float purchase_price) {
		this.purchase_price = purchase_price;
	}

	public String getShowSkuDecsPinD() {
		return showSkuDecsPinD;
	}

	public void setShowSkuDecsPinD(String showSkuDecsPinD) {
		this.showSkuDecsPinD = showSkuDecsPinD;
	}

	public String getShowSkuDecsPinX() {
		return showSkuDecsPinX;
	}

	public void setShowSkuDecsPinX(String showSkuDecsPinX) {
		this.showSkuDecsPinX = showSkuDecsPinX;
	}

	public String getSalepropvalids() {
		return salepropvalids;
	}

	public void setSalepropvalids(String salepropvalids) {
		this.salepropvalids = salepropvalids;
	}

	public float getSkucostprice() {
		return skucostprice;
	}

	public void setSkucostprice(float skucostprice) {
		this.skucostprice = skucostprice;
	}

	public String getSkuname() {
		return skuname;
	}

	public void setSkuname(String skuname) {
		this.skuname = skuname;
	}

	public String getSkusalesinventory() {
		return skusalesinventory;
	}

	public void setSkusalesinventory(String skusalesinventory) {
		this.skusalesinventory = skusalesinventory;
	}

	public String getSkusalesprice() {
		return skusalesprice;
	}

	public void setSkusalesprice(String skusalesprice) {
		this.skusalesprice = skusalesprice;
	}

	public int getHasBoughtCount() {
		return hasBoughtCount;
	}

	public void setHasBoughtCount(int hasBoughtCount) {
		this.hasBoughtCount = hasBoughtCount;
	}

	public int getLimitBuyCount() {
		return limitBuyCount;
	}

	public void setLimitBuyCount(int limitBuyCount) {
		this.limitBuyCount = limitBuyCount;
	}

	public String getSkuShowName() {
		return skuShowName;
	}

	public void setSkuShowName(String skuShowName) {
		this.skuShowName = skuShowName;
	}

	public String getPurchase_number() {
		return purchase_number;
	}

	public void setPurchase_number(String purchase_number) {
		this.purchase_number = purchase_number;
	}

	public String getPurchase_quantity() {
		return purchase_quantity;
	}

	public void setPurchase_quantity(String purchase_quantity) {
		this.purchase_quantity = purchase_quantity;
	}
}
