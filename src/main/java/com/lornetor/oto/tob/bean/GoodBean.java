/*
 * Holds one product for display and purchase: catalog data such as names, category, brand, images
 * and barcode, product-level price and stock, the chosen SKU, and carton-buying and buyer fields.
 * It is a plain holder in which every getter returns the stored field and every setter replaces
 * it, with no validation and no computed values. Several fields are public and also have
 * accessors, so code may write either way and both reach the same field. Lists and arrays are
 * stored and returned by reference, so later edits by a caller show up in the bean.
 */
package com.lornetor.oto.tob.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodBean extends Entity {
	private static final long serialVersionUID = 1L;
	/**
	 * String fields here start as empty strings rather than null, so reading them before any
	 * setter is called gives "", though a setter may still store null.
	 */
	private String longName = "";
	private String productNo = "";
	/**
	 * Three ids share one declaration and each starts at 0 until set.
	 */
	private int catId, brandId, pro_id;
	private int cover_channel;//货源渠道
	private float retailPrice;
	private int saleCount;
	private int salesInventory;
	private String src = "";
	private String unit = "";
	private String link = "";
	/**
	 * Starts as an empty list, so it is non-null before setSku_info is called. setSku_info
	 * replaces the list object rather than copying into it, and this list is unrelated to the
	 * String field skuInfo.
	 */
	private List<SkuInfo> sku_info = new ArrayList<SkuInfo>();// 详细库存
	/**
	 * Unlike sku_info this has no initial value, so getPriceAndInventory returns null until it is
	 * set.
	 */
	private List<HashMap<String, String>> priceAndInventory;// 手机端详细库存
	/**
	 * Starts at -1 rather than 0, so a bean whose SKU id was never set can be told apart from one
	 * set to id 0, provided callers test for -1.
	 */
	private int sku_id = -1;
	/**
	 * These four per-SKU values are public and also have accessors. sku_salesInventory and
	 * sku_salesPrice start at 0, and nothing here links them to the entries of sku_info.
	 */
	public String sku_str = "";
	public int count;
	public int sku_salesInventory = 0;
	public float sku_salesPrice = 0;
	private int sku_purchase_quantity = 0;//购进数量  in
	private int already_buy_count = 0;//已购进数量 in
	private ArrayList<String> imageSrc = new ArrayList<>();
	private String brandName = "";//商品品牌的名字
	private String catName = "";//商品分类名字
	private String proContent = "";
	private boolean isUsing;
	private String barCode = "";
	private String[] descImages;//商品的描述图片列表
	private String qtyctn;//商品的整箱的商品数量
	private float salesPrice;//整箱商品对应的商品的单价
	private String specs;//整箱商品的规格
	/**
	 * Starts at 1 rather than 0. Nothing in this class multiplies it by salesPrice or checks it
	 * against stock.
	 */
	private int number = 1;//想买多少整箱商品
	private String skuList;//规格对应的json串
	private int user_id;//买家的id
	/**
	 * Null until set, unlike imageSrc, which starts as an empty list.
	 */
	private ArrayList<PhotoPathBean> selectNetPaths;//买家的netPath实例对象
	private int sel_pro;
	
	
	/**
	 * Only stored: no method here derives it from a price and a count, so it holds whatever the
	 * caller last set, or 0.
	 */
	private float totalPrice;
	
	
	public float getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}
	public int getCover_channel() {
		return cover_channel;
	}
	public void setCover_channel(int cover_channel) {
		this.cover_channel = cover_channel;
	}
	public int getSel_pro() {
		return sel_pro;
	}
	public void setSel_pro(int sel_pro) {
		this.sel_pro = sel_pro;
	}
	public int getBrandId() {
		return brandId;
	}
	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}
	public int getCatId() {
		return catId;
	}
	public void setCatId(int catId) {
		this.catId = catId;
	}
	public String getLongName() {
		return longName;
	}

	public void setLongName(String longName) {
		this.longName = longName;
	}

	public int getPro_id() {
		return pro_id;
	}

	public void setPro_id(int pro_id) {
		this.pro_id = pro_id;
	}

	
	

	public String getProductNo() {
		return productNo;
	}

	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}

	public float getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(float retailPrice) {
		this.retailPrice = retailPrice;
	}

	public int getSaleCount() {
		return saleCount;
	}

	public void setSaleCount(int saleCount) {
		this.saleCount = saleCount;
	}
	

	public int getSalesInventory() {
		return salesInventory;
	}
	public void setSalesInventory(int salesInventory) {
		this.salesInventory = salesInventory;
	}
	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public ArrayList<String> getImageSrc() {
		return imageSrc;
	}

	public void setImageSrc(ArrayList<String> imageSrc) {
		this.imageSrc = imageSrc;
	}
	public int getSku_id() {
		return sku_id;
	}

	public void setSku_id(int sku_id) {
		this.sku_id = sku_id;
	}

	public List<SkuInfo> getSku_info() {
		return sku_info;
	}

	public void setSku_info(List<SkuInfo> sku_info) {
		this.sku_info = sku_info;
	}

	public List<HashMap<String, String>> getPriceAndInventory() {
		return priceAndInventory;
	}

	public void setPriceAndInventory(
			List<HashMap<String, String>> priceAndInventory) {
		this.priceAndInventory = priceAndInventory;
	}

	private float weight;

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public String getSku_str() {
		return sku_str;
	}

	public void setSku_str(String sku_str) {
		this.sku_str = sku_str;
	}

	public int getSku_salesInventory() {
		return sku_salesInventory;
	}

	public void setSku_salesInventory(int sku_salesInventory) {
		this.sku_salesInventory = sku_salesInventory;
	}

	public float getSku_salesPrice() {
		return sku_salesPrice;
	}

	public void setSku_salesPrice(float sku_salesPrice) {
		this.sku_salesPrice = sku_salesPrice;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getProContent() {
		return proContent;
	}

	public void setProContent(String proContent) {
		this.proContent = proContent;
	}
	/**
	 * Under JavaBeans naming this is a boolean property called using: isUsing() reads it and
	 * setUsing(boolean) writes it.
	 */
	public boolean isUsing() {
		return isUsing;
	}
	public void setUsing(boolean isUsing) {
		this.isUsing = isUsing;
	}
	
	public String getBarCode() 
	{
		return barCode;
	}
	public void setBarCode(String barCode) 
	{
		this.barCode = barCode;
	}

	/**
	 * A String kept separately from the sku_info list, so setting one leaves the other unchanged.
	 */
	private String skuInfo;
	public String getSkuInfo() {
		return skuInfo;
	}

	public void setSkuInfo(String skuInfo) {
		this.skuInfo = skuInfo;
	}
	/**
	 * Returns the array itself, so writing to its elements changes the bean. It is null until set.
	 */
	public String[] getDescImages() {
		return descImages;
	}
	public void setDescImages(String[] descImages) {
		this.descImages = descImages;
	}
	/**
	 * Stored as text, not a number, unlike salesPrice, so any arithmetic needs the caller to parse
	 * it and to handle null first.
	 */
	public String getQtyctn() {
		return qtyctn;
	}
	public void setQtyctn(String qtyctn) {
		this.qtyctn = qtyctn;
	}
	public float getSalesPrice() {
		return salesPrice;
	}
	public void setSalesPrice(float salesPrice) {
		this.salesPrice = salesPrice;
	}
	public String getSpecs() {
		return specs;
	}
	public void setSpecs(String specs) {
		this.specs = specs;
	}
	
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	
	
	public String getSkuList() {
		return skuList;
	}
	public void setSkuList(String skuList) {
		this.skuList = skuList;
	}

	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	
	
	public ArrayList<PhotoPathBean> getSelectNetPaths() {
		return selectNetPaths;
	}
	public void setSelectNetPaths(ArrayList<PhotoPathBean> selectNetPaths) {
		this.selectNetPaths = selectNetPaths;
	}
	
	
	
	
	public int getSku_purchase_quantity() {
		return sku_purchase_quantity;
	}
	public void setSku_purchase_quantity(int sku_purchase_quantity) {
		this.sku_purchase_quantity = sku_purchase_quantity;
	}
	public int getAlready_buy_count() {
		return already_buy_count;
	}
	public void setAlready_buy_count(int already_buy_count) {
		this.already_buy_count = already_buy_count;
	}
	/**
	 * Public fields with no accessors that default to 0. Nothing in this class compares them with
	 * count or number.
	 */
	public int limitBuyCount;//限购数量
	public int hasBoughtCount;//已经购买的数量
	
	
	
}
