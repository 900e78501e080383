/*
 * Prepares upload folders of compressed images. Each method first empties a folder, then writes
 * the local images into it as 000.jpg, 001.jpg and so on, ready for FileModel.getZipFile to pack.
 */
package com.lornetor.oto.tob.model;

import android.graphics.Bitmap;

import com.lornetor.oto.tob.album.AlbumBit;
import com.lornetor.oto.tob.bean.PhotoPathBean;
import com.lornetor.oto.tob.finals.Contants;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 把选中的本地图片压缩后存到上传目录，上传时整个目录打成 zip
 */
public class BitmapModel {

	/**
	 * 商品图片：先清空 dir，再把本地图片（不是 http 地址）按顺序编号存为 dir/编号.jpg
	 */
	public static void saveBitmap(ArrayList<String> paths, String dir) throws IOException {
		FileModel.deleteDir(dir);
		int index = 0;
		for (String path : paths) {
			// Paths that contain "http:/" are skipped as already remote. index advances only when
			// an image is saved, so names stay without gaps, e.g. [local, http, local] gives 000
			// and 001.
			if (path.indexOf("http:/") == -1) {
				Bitmap bitmap = AlbumBit.revitionImageSize(path);
				if (bitmap != null) {
					FileModel.saveJpg(dir, String.format("%03d", index++), bitmap, 100);
				}
			}
		}
	}

	/**
	 * 商品描述图片：先清空 Contants.ImageLoadPathGoodDesc，再把还没上传的（没有网络地址的）按顺序编号存进去
	 */
	public static void saveDescBitmap(ArrayList<PhotoPathBean> paths) throws IOException {
		FileModel.deleteDir(Contants.ImageLoadPathGoodDesc);
		int index = 0;
		for (PhotoPathBean bean : paths) {
			// Appending "" turns a null net path into the text "null", so both null and empty
			// count as not yet uploaded.
			String netPath = bean.getNetPath() + "";
			if (netPath.isEmpty() || "null".equals(netPath)) {
				Bitmap bitmap = AlbumBit.revitionImageSize(bean.getPaths());
				if (bitmap != null) {
					FileModel.saveJpg(Contants.ImageLoadPathGoodDesc, String.format("%03d", index++), bitmap, 100);
				}
			}
		}
	}
}
