/*
 * Holds three folder paths under a tob directory on external storage, each ending in a slash so a
 * file name can be appended directly.
 */
package com.lornetor.oto.tob.finals;

import android.os.Environment;

/**
 * 本地文件目录常量：选中的商品图片、商品描述图片，以及打包上传用的 zip 目录
 */
public class Contants {
	private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tob/";
	/** 商品图片的本地副本目录 */
	public static String ImageLoadPath = ROOT + "goodimages/";
	/** 商品描述图片的本地副本目录 */
	public static String ImageLoadPathGoodDesc = ROOT + "gooddesc/";
	/** 上传前打包的 zip 文件目录 */
	public static String zipPath = ROOT + "zip/";
}
