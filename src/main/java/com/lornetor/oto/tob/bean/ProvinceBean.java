/*
 * Serializable province entry at the top of the province, city and area classes: pro_data holds
 * its CityBean list, and every field is read-only here.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 省
 */
public class ProvinceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String province_id;	//省id
	private String province_name;	//省名
	private List<CityBean> pro_data;	//市

	public String getProvince_id() {
		return province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public List<CityBean> getPro_data() {
		return pro_data;
	}
}
