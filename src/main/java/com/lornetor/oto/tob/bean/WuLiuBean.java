/*
 * Serializable courier entry with a read-only name and a code kept in remark, plus a chosen flag
 * that callers can toggle.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 物流公司
 */
public class WuLiuBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String expressName;	//物流公司名
	private String remark;	//物流公司编码
	private boolean choosed;	//是否选中

	public String getExpressName() {
		return expressName;
	}

	public String getRemark() {
		return remark;
	}

	public boolean isChoosed() {
		return choosed;
	}

	public void setChoosed(boolean choosed) {
		this.choosed = choosed;
	}
}
