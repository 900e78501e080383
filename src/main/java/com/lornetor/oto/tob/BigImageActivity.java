/*
 * Shows a list of image paths as full-screen swipeable pages and closes when any page is tapped.
 * startAction packs the list and a start index into the intent, and onCreate reads them back.
 * setViewContainer runs before setContentView, so every page view exists before the pager gets its
 * adapter. The adapter just attaches and removes those prebuilt views. Paths containing an http or
 * https prefix load through the application's image loader, and other paths are decoded as local
 * files.
 */
package com.lornetor.oto.tob;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornetor.oto.tob.album.AlbumBit;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.model.StringModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 查看大图界面
 */
@SuppressLint("InflateParams")
public class BigImageActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager mViewPager;
	private ArrayList<String> images;
	private int index;
	private Bitmap mBitmap;
	private int state_height;
	private ArrayList<View> viewContainer;

	/**
	 * The index counts positions in the full list, including empty entries, which initView later
	 * corrects for.
	 */
	public static void startAction(Activity context, ArrayList<String> images,
			int index) {
		Intent intent = new Intent(context, BigImageActivity.class);
		intent.putExtra("images", images);
		intent.putExtra("index", index);
		context.startActivity(intent);
	}

	/**
	 * 接收图片地址
	 */
	public void getIntentData() {
		Intent data = getIntent();
		images = (ArrayList<String>) data.getSerializableExtra("images");
		index = data.getIntExtra("index", 0);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		setViewContainer();
		setContentView(R.layout.big_show_layout);
	}

	@Override
	protected void initView() {
		super.initView();
		titleLayout.setVisibility(View.GONE);
		mViewPager = (ViewPager) findViewById(R.id.bigimage_viewpager);
		mViewPager.setAdapter(new BigImageAdapter());
		// Empty paths get no page, so each empty entry before index moves the start page back by
		// one; for ["a", "", "b"] and index 2, page becomes 1.
		int page = index;
		for (int i = 0; i < index && i < images.size(); i++) {
			if (StringModel.isEmpty(images.get(i))) {
				page--;
			}
		}
		mViewPager.setCurrentItem(page);
	}

	class BigImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// 空路径不生成页卡，页数以页卡数量为准
			return viewContainer.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// This works because instantiateItem returns the page view itself as the key object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(viewContainer.get(position));
			return viewContainer.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(viewContainer.get(position));
		}

	}

	public void setViewContainer() {
		// 装载页卡View对象
		viewContainer = new ArrayList<View>();
		/** 循环取出图片的路径，并加以判断，是装入本地还是引用url. */
		for (String dataImagePath : images) {
			// Empty paths are skipped here, which is why getCount can be smaller than
			// images.size().
			if (!StringModel.isEmpty(dataImagePath)) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// 判断是否是网络路径
				if (dataImagePath.indexOf("http:/") != -1
						|| dataImagePath.indexOf("https:/") != -1) {
					viewContainer
							.add(getNetImage(dataImagePath, layoutParams));
				} else {
					viewContainer.add(getLocalImage(dataImagePath,
							layoutParams));
				}
			}
		}
	}

	private ImageView getNetImage(String dataPath,
			LinearLayout.LayoutParams layoutParams) {
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(layoutParams);
		// If the loader throws, the page shows the default drawable instead.
		try {
			MyApplication.mApp.getImageLoader().displayImage(dataPath,
					imageView);
		} catch (Exception e) {
			imageView.setImageResource(R.drawable.moren_img);
		}
		imageView.setOnClickListener(this);
		return imageView;
	}

	private ImageView getLocalImage(String dataPath,
			LinearLayout.LayoutParams layoutParams) {
		ImageView img = null;
		Bitmap mBitmap = null;
		try {
			mBitmap = AlbumBit.revitionImageSize(dataPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A failed or null decode falls back to the default drawable, without the black background
		// and FIT_CENTER scaling that a decoded bitmap gets.
		if (mBitmap == null) {
			img = new ImageView(this);
			img.setLayoutParams(layoutParams);
			img.setImageResource(R.drawable.moren_img);
			img.setOnClickListener(this);
			return img;
		}
		img = new ImageView(this);
		img.setBackgroundColor(Color.BLACK);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		img.setLayoutParams(layoutParams);
		img.setImageBitmap(mBitmap);
		img.setOnClickListener(this);
		return img;
	}

	@Override
	public void onClick(View v) {
		// Every page registers this listener, so tapping any image closes the viewer.
		finish();
	}

	/** 获得图片下载本地存放的路径 */
	private String getImagePath(String imageUrl) {
		// 获得图片名字
		int lastSlashIndex = imageUrl.lastIndexOf("/");
		// With no slash, lastSlashIndex is -1 and the whole URL becomes the name.
		String imageName = imageUrl.substring(lastSlashIndex + 1);

		// 获得图片存放的路径
		String dir = Environment.getExternalStorageDirectory().getPath()
				+ "/" + "Pinsharp" + "/";
		File file = new File(dir);
		// The folder is created on first use so that the returned file path has an existing
		// parent.
		if (!file.exists()) {
			file.mkdirs();
		}
		dir = dir + imageName;

		return dir;
	}
}
