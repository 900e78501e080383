/*
 * Carries one SKU line of a project as four strings with plain accessors: image source, long name,
 * specs and sale price. The price stays text, so any arithmetic on it needs parsing by the caller.
 */
package com.lornetor.oto.tob.bean;

public class AgentProjectSKUModel {

	private String  src;
	private String longName;
	private String specs;
	private String salesPrice;

	public String getSrc() {
		return src;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public String getLongName() {
		return longName;
	}
	public void setLongName(String longName) {
		this.longName = longName;
	}
	public String getSpecs() {
		return specs;
	}
	public void setSpecs(String specs) {
		this.specs = specs;
	}
	public String getSalesPrice() {
		return salesPrice;
	}
	public void setSalesPrice(String salesPrice) {
		this.salesPrice = salesPrice;
	}
}
