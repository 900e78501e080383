/*
 * Holds the list of chosen image paths that the picking screens share, and loads an image file as
 * a bitmap shrunk by a power of two so that neither side exceeds 1000 pixels.
 */
package com.lornetor.oto.tob.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 已选图片路径（各页面共用）和按尺寸压缩读图
 */
public class AlbumBit {

	/** 最长边不超过此值 */
	private static final int MAX_SIDE = 1000;

	/** 当前选中的图片路径 */
	public static ArrayList<String> arr = new ArrayList<String>();

	/**
	 * 按2的倍数缩小读入图片，直到宽高都不超过 MAX_SIDE
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		// The file is opened twice: first to read the bounds only, then again to decode, because
		// the first stream is used up.
		InputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		// Finds the smallest shift i that brings both sides to at most MAX_SIDE; a 3000x2000 image
		// needs i=2 (750x500), which gives inSampleSize 4.
		while ((options.outWidth >> i) > MAX_SIDE || (options.outHeight >> i) > MAX_SIDE) {
			i++;
		}
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		// 2 to the power i, so the decoder uses this exact factor.
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
