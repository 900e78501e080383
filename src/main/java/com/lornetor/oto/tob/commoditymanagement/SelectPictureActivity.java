/*
 * Lets the user pick up to a set number of pictures from the device's images and returns the
 * chosen paths. Preselected paths come from either launcher's extra and are merged into
 * selectImages. That list seeds PictureAdapter, which reports the selected count through onListen
 * and sends message 0 through mHandler when the user goes over the limit. Confirming returns the
 * adapter's current selection.
 */
package com.lornetor.oto.tob.commoditymanagement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.PictureAdapter;
import com.lornetor.oto.tob.album.AlbumHelper;
import com.lornetor.oto.tob.album.ImageItem;
import com.lornetor.oto.tob.bean.PhotoPathBean;
import com.lornetor.oto.tob.model.ToastModel;

import java.util.ArrayList;
import java.util.List;

public class SelectPictureActivity extends BaseActivity implements PictureAdapter.TextCallback, View.OnClickListener {

	private List<ImageItem> allImages;
	/**
	 * Defaults to 5 when the caller sends no maxnum.
	 */
	private int MAX_NUM = 5;
	private GridView gridview_imagelist;
	private PictureAdapter adapter;

	private AlbumHelper helper;

	private ArrayList<String> selectImages;
	private ArrayList<PhotoPathBean> paths;

	/**
	 * Preselected pictures are passed as plain path strings under selectImages.
	 */
	public static void startAction(Activity context, int requestCode, int maxnum,
			ArrayList<String> selectImages) {

		Intent intent = new Intent(context, SelectPictureActivity.class);
		intent.putExtra("maxnum", maxnum);
		intent.putExtra("selectImages", selectImages);
		context.startActivityForResult(intent, requestCode);

	}

	/**
	 * Preselected pictures are passed as PhotoPathBean objects under selectPaths, and only their
	 * paths are used.
	 */
	public static void startActionCamara(Activity context, int requestCode, int maxnum,
			ArrayList<PhotoPathBean> selectImages) {

		Intent intent = new Intent(context, SelectPictureActivity.class);
		intent.putExtra("maxnum", maxnum);
		intent.putExtra("selectPaths", selectImages);
		context.startActivityForResult(intent, requestCode);

	}

	public void getIntentData() {

		MAX_NUM = getIntent().getIntExtra("maxnum", 5);

		selectImages = (ArrayList<String>) getIntent().getSerializableExtra("selectImages");

		if (selectImages == null) {
			selectImages = new ArrayList<String>();
		}

	}

	public void getIntentDataPath() {

		MAX_NUM = getIntent().getIntExtra("maxnum", 5);

		paths = (ArrayList<PhotoPathBean>) getIntent().getSerializableExtra("selectPaths");

		if (paths == null) {
			paths = new ArrayList<PhotoPathBean>();
		}
		// The camera launcher's pictures count as preselected; getIntentData has made selectImages.
		for (PhotoPathBean bean : paths) {
			selectImages.add(bean.getPaths());
		}

	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Both readers run on every launch, so either extra, or both, can supply preselected
		// paths.
		getIntentData();
		getIntentDataPath();
		this.setContentView(R.layout.pick_layout);

		// The label starts at the preselected count. For example, 2 passed paths and maxnum 5 give
		// 完成(2/5).
		clickText.setText("完成(" + (selectImages.size()) + "/" + MAX_NUM + ")");

		getAllImage();

		adapter = new PictureAdapter(this, MAX_NUM, allImages, selectImages, this, mHandler);

		gridview_imagelist.setAdapter(adapter);

	}

	protected void initView() {

		super.initView();
		titleText.setText("选择图片");
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		clickText.setVisibility(View.VISIBLE);
		clickText.setOnClickListener(this);
		gridview_imagelist = (GridView) findViewById(R.id.gridview);

	}

	/**
	 * PictureAdapter sends message 0 through this handler when a selection would go over MAX_NUM.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				ToastModel.showToastInCenter("最多选择" + MAX_NUM + "张图片");
				break;

			}

		}
	};

	/**
	 * Loads every image that AlbumHelper finds; the list must exist before the adapter is built in
	 * onCreate.
	 */
	public void getAllImage() {

		helper = AlbumHelper.getHelper();

		helper.init(this);

		allImages = helper.getAllImage();

	}

	/**
	 * Called by the adapter whenever the selection changes, to keep the count label in step.
	 */
	@Override
	public void onListen(int count) {

		clickText.setText("完成(" + count + "/" + MAX_NUM + ")");

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.tv_bianji) {

			// Confirming with nothing selected does nothing and leaves the screen open.
			if (adapter.getSelectImages().size() > 0) {
				Intent toReturnIntent = new Intent();
				toReturnIntent.putExtra("selectImages", adapter.getSelectImages());
				setResult(RESULT_OK, toReturnIntent);
				finish();
			}

		} else if (v.getId() == R.id.top_ibtn) {
			finish();
		}

	}

}
