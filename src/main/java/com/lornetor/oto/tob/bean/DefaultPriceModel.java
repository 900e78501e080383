/*
 * Serializable holder of a default price string, an id and a selection flag. The flag is a boxed
 * Integer that starts at 0 rather than null, and its setter accepts any value.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

public class DefaultPriceModel implements Serializable {
	 private String defaultPrice;//默认价格
	 private String id;
	 private Integer isSeleted=0;//是否选择了0未选中 1已选择
	 
	public String getDefaultPrice() {
		return defaultPrice;
	}
	public void setDefaultPrice(String defaultPrice) {
		this.defaultPrice = defaultPrice;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Integer getIsSeleted() {
		return isSeleted;
	}
	public void setIsSeleted(Integer isSeleted) {
		this.isSeleted = isSeleted;
	}
}
