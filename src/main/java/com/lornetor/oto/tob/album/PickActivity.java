/*
 * Album picker. It loads every MediaStore image into a grid, shows thumbnails through BitmapCache,
 * and toggles selection on tap against a working copy of AlbumBit.arr that is capped at five. The
 * done button writes the copy back to AlbumBit.arr and returns RESULT_OK, while back discards the
 * changes.
 */
package com.lornetor.oto.tob.album;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.model.ToastModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选图（旧版）：在已选图片（AlbumBit.arr）上增减，最多5张，点“完成”写回 AlbumBit.arr 并返回 RESULT_OK
 */
public class PickActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final int MAX_NUM = 5;

	private List<ImageItem> allImages;
	private BitmapCache cache;
	private BaseAdapter adapter;
	/**
	 * Copied when the activity is constructed, so edits here leave AlbumBit.arr unchanged until
	 * done is pressed.
	 */
	private final ArrayList<String> selected = new ArrayList<String>(AlbumBit.arr);

	private final BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			// 行被复用后不再显示旧图
			if (bitmap != null && params[0] != null && params[0].equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(this);
		// The media query runs during onCreate before the layout is set, because the grid's
		// adapter reads allImages.
		allImages = helper.getAllImage();
		cache = new BitmapCache(this);
		// Must follow the data load, since setContentView runs initView, which builds the adapter
		// over allImages.
		setContentView(R.layout.pick_layout);
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("相册");
		backIcon.setOnClickListener(this);
		// The base bar's text button becomes the done button, showing a running count.
		clickText.setVisibility(View.VISIBLE);
		clickText.setOnClickListener(this);
		showCount();
		GridView gridView = (GridView) findViewById(R.id.gridview);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return allImages.size();
			}

			@Override
			public Object getItem(int position) {
				return allImages.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(PickActivity.this, R.layout.pick_image_item, null);
				}
				ImageItem item = allImages.get(position);
				ImageView image = (ImageView) convertView.findViewById(R.id.image);
				// The tag is set before displayBm, including for a synchronous cache hit, so the
				// callback can skip a bitmap meant for an earlier use of this cell. The checkbox
				// below reads the selected list, not ImageItem.isSelected.
				image.setTag(item.imagePath);
				cache.displayBm(image, item.thumbnailPath, item.imagePath, callback);
				((CheckBox) convertView.findViewById(R.id.isselected)).setChecked(selected.contains(item.imagePath));
				return convertView;
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	private void showCount() {
		// With two images chosen, the button reads 完成(2/5).
		clickText.setText("完成(" + selected.size() + "/" + MAX_NUM + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = allImages.get(position).imagePath;
		// Membership is by path string, so a path never enters twice. With five chosen, tapping a
		// chosen image removes it, and tapping a new one shows the limit toast and changes
		// nothing.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= MAX_NUM) {
			ToastModel.showToastInCenter("最多选择" + MAX_NUM + "张图片");
			return;
		} else {
			selected.add(path);
		}
		adapter.notifyDataSetChanged();
		showCount();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_bianji) {
			// Replaces the shared list in place, so other holders of AlbumBit.arr see the new
			// selection.
			AlbumBit.arr.clear();
			AlbumBit.arr.addAll(selected);
			setResult(RESULT_OK);
			finish();
		} else if (v.getId() == R.id.top_ibtn) {
			// Back leaves AlbumBit.arr as it was and sets no result.
			finish();
		}
	}
}
