/*
 * Records one SKU choice as text fields, each with its own getter and setter and with no checks or
 * derived values. Because the class implements Serializable directly and holds only Strings,
 * instances can pass through Java serialization.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

public class SKUChooseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * None of the seven String fields has an initializer, so each getter returns null until its
	 * setter runs; the ids here are text, unlike the int sku_id in SkuInfo.
	 */
	private String pro_id;
	private String sku_id;
	private String optype;
	private String salepropvalids;
	private String showSpes;
	private String specs;
	private String skuname;

	public String getSalepropvalids() {
		return salepropvalids;
	}

	public void setSalepropvalids(String salepropvalids) {
		this.salepropvalids = salepropvalids;
	}

	public String getSkuname() {
		return skuname;
	}

	public void setSkuname(String skuname) {
		this.skuname = skuname;
	}

	public String getSpecs() {
		return specs;
	}

	public void setSpecs(String specs) {
		this.specs = specs;
	}

	public String getShowSpes() {
		return showSpes;
	}

	public void setShowSpes(String showSpes) {
		this.showSpes = showSpes;
	}

	public String getPro_id() {
		return pro_id;
	}

	public void setPro_id(String pro_id) {
		this.pro_id = pro_id;
	}

	public String getSku_id() {
		return sku_id;
	}

	public void setSku_id(String sku_id) {
		this.sku_id = sku_id;
	}

	public String getOptype() {
		return optype;
	}

	public void setOptype(String optype) {
		this.optype = optype;
	}
}
