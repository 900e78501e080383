/*
 * Serializable city entry between the province and area classes: city_data holds its AreaBean
 * list, and every field is read-only here.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 市
 */
public class CityBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String city_id;	//市id
	private String city_name;	//市名
	private List<AreaBean> city_data;	//区县

	public String getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public List<AreaBean> getCity_data() {
		return city_data;
	}
}
