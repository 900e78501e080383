/*
 * Describes one SKU of a product: its id, name, number, stock, sale price, cost price, spec text
 * and list of spec entries, plus a selection flag. All accessors store and return values as given,
 * without checks.
 */
package com.lornetor.oto.tob.bean;

import java.util.List;

public class NewSkuInfo extends Entity {
	private static final long serialVersionUID = 1L;
	/**
	 * skuName and specs start as empty strings, while skuNo, costPrice, showSkuInfo and skuSpecs
	 * start as null.
	 */
	private String skuName = "";
	private String skuNo;
	private int sku_id;
	private int salesInventory;
	private float salesPrice;
	private List<NewSkuSpecs> skuSpecs;
	private String specs = "";
	private boolean isSelect = false;
	/**
	 * Held as text while salesPrice is a float, so comparing the two needs parsing and a null
	 * check first.
	 */
	private String costPrice;//进货价
	private String showSkuInfo;
	
	public String getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(String costPrice) {
		this.costPrice = costPrice;
	}

	public List<NewSkuSpecs> getSkuSpecs() {
		return skuSpecs;
	}

	public void setSkuSpecs(List<NewSkuSpecs> skuSpecs) {
		this.skuSpecs = skuSpecs;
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

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getShowSkuInfo() {
		return showSkuInfo;
	}

	public void setShowSkuInfo(String showSkuInfo) {
		this.showSkuInfo = showSkuInfo;
	}
	
	
	
}
