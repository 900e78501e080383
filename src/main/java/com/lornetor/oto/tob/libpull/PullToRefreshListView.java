/*
 * Supplies a plain ListView as the content view that PullToRefreshBase wraps, and exposes that
 * list's scroll listener on the wrapper.
 */
package com.lornetor.oto.tob.libpull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	/**
	 * Forwards the listener to the inner view from getRefreshableView, so callers can watch
	 * scrolling without reaching past the wrapper.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}
}
