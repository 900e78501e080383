/*
 * Serializable pair of a local path fixed by the constructor and a network path that its setter
 * can replace later.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 图片路径
 */
public class PhotoPathBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String paths;	//本地路径
	private String netPath;	//网络路径

	public PhotoPathBean(String paths, String netPath) {
		this.paths = paths;
		this.netPath = netPath;
	}

	public String getPaths() {
		return paths;
	}

	public String getNetPath() {
		return netPath;
	}

	public void setNetPath(String netPath) {
		this.netPath = netPath;
	}
}
