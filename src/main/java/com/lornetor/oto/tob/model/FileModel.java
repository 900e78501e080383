/*
 * Handles the image files behind uploads. Images are written as JPEGs into folders that are
 * created on demand. Folders are removed recursively before they are refilled, and a filled folder
 * is packed into a timestamp-named zip under Contants.zipPath for upload.
 */
package com.lornetor.oto.tob.model;

import android.graphics.Bitmap;

import com.lornetor.oto.tob.finals.Contants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地图片文件：保存、删除、打包成 zip 上传
 */
public class FileModel {

	/**
	 * 把图片以 jpg 存到 Contants.ImageLoadPath/fileName.jpg
	 */
	public static void copyToSDCard(String fileName, Bitmap bitmap, int quality) {
		saveJpg(Contants.ImageLoadPath, fileName, bitmap, quality);
	}

	/**
	 * Package-private so BitmapModel can write into its own upload folders; an existing file with
	 * the same name is overwritten.
	 */
	static void saveJpg(String dir, String fileName, Bitmap bitmap, int quality) {
		File folder = new File(dir);
		// Missing parent folders are created; a failure to open or write the file is caught below
		// and only logged, so callers get no signal.
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, fileName + ".jpg"));
			// quality is the JPEG quality from 0 to 100 that Bitmap.compress accepts.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 删除 dir 下的 fileName.jpg（fileName 不含后缀）
	 */
	public static void delFile(String dir, String fileName) {
		File file = new File(dir, fileName + ".jpg");
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 删除目录及其中文件
	 */
	public static void deleteDir(String dir) {
		File folder = new File(dir);
		// listFiles returns null for a missing folder, which then falls straight through to the
		// final delete. Subfolders are emptied first because File.delete removes only empty
		// directories.
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDir(file.getAbsolutePath());
				} else {
					file.delete();
				}
			}
		}
		folder.delete();
	}

	/**
	 * 把目录里的图片打包成 Contants.zipPath 下的 zip；目录里没有文件时返回 null
	 */
	public static File getZipFile(String dir) {
		File[] files = new File(dir).listFiles();
		// A missing or empty folder gives null before any zip folder is created.
		if (files == null || files.length == 0) {
			return null;
		}
		File zipDir = new File(Contants.zipPath);
		if (!zipDir.exists()) {
			zipDir.mkdirs();
		}
		// The zip is named after the current milliseconds, so each pack makes a new file and older
		// zips are not removed.
		String zipName = String.valueOf(System.currentTimeMillis());
		// Returns null when ZipUtils reports failure; otherwise the zip path is rebuilt from the
		// same folder and name plus ".zip".
		if (!ZipUtils.fileToZip(dir, Contants.zipPath, zipName)) {
			return null;
		}
		return new File(Contants.zipPath, zipName + ".zip");
	}
}
