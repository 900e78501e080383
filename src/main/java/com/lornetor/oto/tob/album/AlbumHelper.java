/*
 * Lazily created singleton that queries the device's external MediaStore for images, newest
 * modified first, and pairs each image with its thumbnail path when one exists. init must be
 * called with a context before getAllImage, because the resolver is set only there.
 */
package com.lornetor.oto.tob.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 读取系统相册（MediaStore）里的全部图片和缩略图
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private ContentResolver cr;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * 全部图片，新的在前
	 */
	public List<ImageItem> getAllImage() {
		// Maps image ID to thumbnail file path and is built first so the second query can look up
		// each image directly; if an image has several thumbnail rows, the last one read wins.
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA },
				null, null, null);
		// A null cursor leaves the map empty, so no image gets a thumbnail.
		if (cur != null) {
			while (cur.moveToNext()) {
				thumbnails.put(cur.getString(0), cur.getString(1));
			}
			cur.close();
		}
		List<ImageItem> images = new ArrayList<ImageItem>();
		cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor here yields an empty list.
		if (cur != null) {
			while (cur.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imagePath = cur.getString(1);
				// Images with no thumbnail row get null, and BitmapCache then decodes the original
				// instead.
				item.thumbnailPath = thumbnails.get(cur.getString(0));
				images.add(item);
			}
			cur.close();
		}
		return images;
	}
}
