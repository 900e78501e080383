/*
 * Serializable shipping-address record. The contact and address fields have getters only, so just
 * the default flag, the list position and the tag can be written. isdefault and tag both say
 * whether the address is the default, but they are separate fields.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address_id;	//地址id
	private String name;	//收货人
	private String phone;	//电话
	private String province_name;	//省
	private String city_id;	//市id
	private String city_name;	//市
	private String area_name;	//区
	private String address;	//详细地址
	private String addressDetail;	//完整地址
	private boolean isdefault;	//是否默认地址
	private int position;	//列表中的位置
	private int tag;	//2：默认  1：非默认

	public String getAddress_id() {
		return address_id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getArea_name() {
		return area_name;
	}

	public String getAddress() {
		return address;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public boolean isIsdefault() {
		return isdefault;
	}

	/**
	 * Updates only isdefault; tag keeps its old value, so a tag of 2 stays 2 when this sets the
	 * flag to false.
	 */
	public void setIsdefault(boolean isdefault) {
		this.isdefault = isdefault;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
