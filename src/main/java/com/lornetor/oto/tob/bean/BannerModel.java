/*
 * Serializable carousel entry holding an image address, a jump parameter and a title, each as
 * plain text with a getter and setter and no checks.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class BannerModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imageUri;	//图片地址
	/**
	 * Nothing here parses or validates this value.
	 */
	private String url;	//跳转参数
	private String openTitle;	//标题

	public String getImageUri() {
		return imageUri;
	}

	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOpenTitle() {
		return openTitle;
	}

	public void setOpenTitle(String openTitle) {
		this.openTitle = openTitle;
	}
}
