/*
 * Links one property name, which defaults to empty, to a SalePropValues object that starts null
 * and is stored and returned by reference.
 */
package com.lornetor.oto.tob.bean;

public class SkuSpecs extends Entity {

	private static final long serialVersionUID = 1L;
	
	private String propName = "";
	
	private SalePropValues salePropValues;

	public String getPropName() {
		return propName;
	}

	public void setPropName(String propName) {
		this.propName = propName;
	}

	public SalePropValues getSalePropValues() {
		return salePropValues;
	}

	public void setSalePropValues(SalePropValues salePropValues) {
		this.salePropValues = salePropValues;
	}
}
