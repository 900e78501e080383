/*
 * Serializable type entry with a string id and a name, each with a plain getter and setter; the id
 * is not parsed as a number.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 身份类型 / 证照类型
 */
public class IdentityTypeModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String typeId;	//类型id
	private String typeName;	//类型名

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
