/*
 * Serializable, read-only grouping of one provider's id and name with its GoodBean list.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 供应商及其商品
 */
public class ProviderGoods implements Serializable {
	private static final long serialVersionUID = 1L;
	private String provider_id;	//供应商id
	private String provider_name;	//供应商名
	private List<GoodBean> proInfo;	//商品

	public String getProvider_id() {
		return provider_id;
	}

	public String getProvider_name() {
		return provider_name;
	}

	/**
	 * Returns the stored list itself, or null if it was never filled.
	 */
	public List<GoodBean> getProInfo() {
		return proInfo;
	}
}
