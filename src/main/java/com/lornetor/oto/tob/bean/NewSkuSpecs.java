/*
 * Pairs a spec property name, which defaults to an empty string, with its SalePropValues object,
 * which stays null until set.
 */
package com.lornetor.oto.tob.bean;

public class NewSkuSpecs extends Entity 
{

	private static final long serialVersionUID = 1L;
	private String propName = "";
	private SalePropValues salePropValues;
	
	public String getPropName() 
	{
		return propName;
	}
	public SalePropValues getSalePropValues() {
		return salePropValues;
	}
	public void setSalePropValues(SalePropValues salePropValues) {
		this.salePropValues = salePropValues;
	}
	public void setPropName(String propName) {
		this.propName = propName;
	}
	
	
	
	
}
