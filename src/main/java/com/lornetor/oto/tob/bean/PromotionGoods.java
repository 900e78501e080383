/*
 * Carries one promoted SKU's ids, name, sale price and picture as a plain mutable bean, with one
 * getter and one setter per field and no logic between them.
 */
package com.lornetor.oto.tob.bean;

public class PromotionGoods extends Entity{

	private static final long serialVersionUID = 1L;
	
	private int sku_id;
    private int pro_id;
    /**
     * The name defaults to empty, while pic has no default and reads null until it is set.
     */
    private String skuName = "";
    private float salesPrice;
    
    private String pic;

	public int getSku_id() {
		return sku_id;
	}

	public void setSku_id(int sku_id) {
		this.sku_id = sku_id;
	}

	public int getPro_id() {
		return pro_id;
	}

	public void setPro_id(int pro_id) {
		this.pro_id = pro_id;
	}

	public String getSkuName() {
		return skuName;
	}

	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}

	public float getSalesPrice() {
		return salesPrice;
	}

	public void setSalesPrice(float salesPrice) {
		this.salesPrice = salesPrice;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
