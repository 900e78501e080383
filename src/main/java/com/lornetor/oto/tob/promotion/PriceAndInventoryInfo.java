/*
 * Holds one SKU's id, amount and purchase price as strings. Values come from the constructor or
 * setters and are stored as given, with no parsing or checks.
 */
package com.lornetor.oto.tob.promotion;

import com.lornetor.oto.tob.bean.Entity;

/**
 * 库存和价格信息实体类
 */
public class PriceAndInventoryInfo extends Entity {
	
	private static final long serialVersionUID = 1L;
	
	private String sku_id;
	private String pro_amount;
	private String purchase_price;
	
	public String getSku_id() {
		return sku_id;
	}
	public void setSku_id(String sku_id) {
		this.sku_id = sku_id;
	}
	public String getPro_amount() {
		return pro_amount;
	}
	public void setPro_amount(String pro_amount) {
		this.pro_amount = pro_amount;
	}
	public String getPurchase_price() {
		return purchase_price;
	}
	public void setPurchase_price(String purchase_price) {
		this.purchase_price = purchase_price;
	}
	
	/**
	 * The only constructor, so every instance must be built with all three values, even when null.
	 */
	public PriceAndInventoryInfo(String sku_id,String pro_amount,String purchase_price){
		this.sku_id = sku_id;
		this.pro_amount = pro_amount;
		this.purchase_price = purchase_price;
	}

}
