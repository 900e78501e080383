/*
 * Groups a list of promotion areas under one address entry that has an id, a name and a selection
 * flag.
 */
package com.lornetor.oto.tob.bean;

import java.util.List;

public class PromotionAddress extends Entity {
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to "1" rather than being empty, so a fresh instance reports that id. promotionAreas
	 * stays null until set.
	 */
	private String area_id = "1";
	private String ares_name;
	private List<PromotionArea> promotionAreas;
	private boolean isSelect;
	
	public List<PromotionArea> getPromotionAreas() {
		return promotionAreas;
	}

	public void setPromotionAreas(List<PromotionArea> promotionAreas) {
		this.promotionAreas = promotionAreas;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getAres_name() {
		return ares_name;
	}

	public void setAres_name(String ares_name) {
		this.ares_name = ares_name;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

}
