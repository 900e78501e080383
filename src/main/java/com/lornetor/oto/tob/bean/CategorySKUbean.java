/*
 * Describes one sale property of a category with plain accessors: an int id, a name and its list
 * of SalePropValues. The list stays null until setSalePropValueList is called, so readers must
 * handle a missing list.
 */
package com.lornetor.oto.tob.bean;

import java.util.List;

public class CategorySKUbean {
	private int salePropId;
	private String propName;
	private List<SalePropValues> salePropValueList;


	public int getSalePropId() {
        return salePropId;
    }

    public void setSalePropId(int salePropId) {
        this.salePropId = salePropId;
    }

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public List<SalePropValues> getSalePropValueList() {
        return salePropValueList;
    }

    public void setSalePropValueList(List<SalePropValues> salePropValueList) {
        this.salePropValueList = salePropValueList;
    }

	

}
