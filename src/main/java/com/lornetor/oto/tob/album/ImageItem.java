/*
 * Serializable record of one album image: its original path, an optional thumbnail path and a
 * selection flag.
 */
package com.lornetor.oto.tob.album;

import java.io.Serializable;

/**
 * 相册里的一张图片
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 原图路径 */
	public String imagePath;
	/** 缩略图路径，没有时为null */
	public String thumbnailPath;
	public boolean isSelected = false;
}
