/*
 * Pairs a sale property value's int id with its text, which defaults to empty, so getSalePropVal
 * stays non-null unless null is set.
 */
package com.lornetor.oto.tob.bean;

public class SalePropValues extends Entity {

	private static final long serialVersionUID = 1L;
	
	private int salePropVId;
	private String salePropVal = "";
	
	public int getSalePropVId() {
		return salePropVId;
	}
	public void setSalePropVId(int salePropVId) {
		this.salePropVId = salePropVId;
	}
	public String getSalePropVal() {
		return salePropVal;
	}
	public void setSalePropVal(String salePropVal) {
		this.salePropVal = salePropVal;
	}
}
