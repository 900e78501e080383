/*
 * PagerAdapter over a fixed list of prebuilt views: pages are added to and removed from the pager
 * container directly, and each page's key object is the view itself.
 */
package com.lornetor.oto.tob.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 商品图片轮播：每页一个 View
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> views;

	public MyViewPagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the page view as its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so destroyItem must have removed it before the same
		// page is instantiated again.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
