/*
 * FragmentPagerAdapter that serves the given fragments by position; created fragments are kept in
 * the FragmentManager by position, so the list order must stay fixed.
 */
package com.lornetor.oto.tob.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 商品详情页的分页，每页一个 Fragment
 */
public class ProCenterViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public ProCenterViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
