/*
 * Row cache for CommonAdapter. The private constructor inflates the row layout and stores itself
 * as the row's tag, and get returns that tagged holder for a recycled row. The setters look up
 * child views by id once and then reuse them.
 */
package com.lornetor.oto.tob.utils.baseadapterhelper;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.application.MyApplication;

/**
 * CommonAdapter 的行缓存：保存行布局及其中已找过的控件，并提供设置文字、图片的方法。
 */
public class ViewHolder {

	/**
	 * Filled lazily by getView, keyed by view id.
	 */
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/** 复用 convertView 中的 ViewHolder，没有时新建 */
	static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// Assumes the recycled row was created here; a row with another tag fails the cast.
		return (ViewHolder) convertView.getTag();
	}

	View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	private <V extends View> V getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// Unchecked cast: asking for the wrong view type fails with ClassCastException where the
		// result is assigned.
		return (V) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	public ViewHolder setImageByUrl(int viewId, String url) {
		ImageView view = getView(viewId);
		MyApplication.mApp.getImageLoader().displayImage(url, view);
		return this;
	}
}
