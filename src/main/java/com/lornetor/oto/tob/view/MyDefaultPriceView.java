/*
 * Compound view that inflates R.layout.layout_erpao_defaultrecharge once and adds it as a
 * full-width child. It exposes the row's two FrameLayout panels, two TextViews and two ImageViews
 * through getters, so callers can fill in and wire up the left and right cells. All three
 * constructors run initView, so the child references are set before any getter can be called. The
 * setters only replace the stored references and do not change what is on screen.
 * OnDefaultPriceClick is a callback type that receives a MycardBean; this class holds no listener
 * of that type.
 */
package com.lornetor.oto.tob.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.MycardBean;

public class MyDefaultPriceView extends LinearLayout {

	private FrameLayout llDefaultLeft, llDefaultRight;

	private TextView tv_defaultLeft, tv_defaultRight;

	private ImageView iv_defaultLeft, iv_defaultRight;

	public interface OnDefaultPriceClick {
		public void OnDefaultPriceClick(MycardBean mycardBean);
	}

	// 用于创建xml视图布局
	private LayoutInflater mInflate;

	public MyDefaultPriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyDefaultPriceView(Context context) {
		super(context);
		initView(context);
	}

	public MyDefaultPriceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mInflate = LayoutInflater.from(context);

		LayoutParams llParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// It is inflated with a null root, so the row's own root layout params are dropped and
		// llParams (full width, wrap-content height) apply when it is added.
		LinearLayout layoutRow = (LinearLayout) mInflate.inflate(
				R.layout.layout_erpao_defaultrecharge, null);

		// If the layout lacks one of these ids, findViewById gives null and the cast lets it
		// through, so the gap shows up only when a getter's result is used.
		llDefaultLeft = (FrameLayout) layoutRow.findViewById(R.id.llDefaultLeft);
		llDefaultRight = (FrameLayout) layoutRow.findViewById(R.id.llDefaultRight);

		tv_defaultLeft = (TextView) layoutRow.findViewById(R.id.tv_defaultLeft);
		tv_defaultRight = (TextView) layoutRow
				.findViewById(R.id.tv_defaultRight);

		iv_defaultLeft = (ImageView) layoutRow.findViewById(R.id.iv_defaultLeft);
		iv_defaultRight = (ImageView) layoutRow
				.findViewById(R.id.iv_defaultRight);

		addView(layoutRow, llParams);
	}

	public LayoutInflater getmInflate() {
		return mInflate;
	}

	/**
	 * Replacing the inflater after construction does not affect the row that is already built.
	 */
	public void setmInflate(LayoutInflater mInflate) {
		this.mInflate = mInflate;
	}

	public FrameLayout getLlDefaultLeft() {
		return llDefaultLeft;
	}

	public void setLlDefaultLeft(FrameLayout llDefaultLeft) {
		this.llDefaultLeft = llDefaultLeft;
	}

	public FrameLayout getLlDefaultRight() {
		return llDefaultRight;
	}

	public void setLlDefaultRight(FrameLayout llDefaultRight) {
		this.llDefaultRight = llDefaultRight;
	}

	public TextView getTv_defaultLeft() {
		return tv_defaultLeft;
	}

	public void setTv_defaultLeft(TextView tv_defaultLeft) {
		this.tv_defaultLeft = tv_defaultLeft;
	}

	public TextView getTv_defaultRight() {
		return tv_defaultRight;
	}

	public void setTv_defaultRight(TextView tv_defaultRight) {
		this.tv_defaultRight = tv_defaultRight;
	}

	public ImageView getIv_defaultLeft() {
		return iv_defaultLeft;
	}

	public void setIv_defaultLeft(ImageView iv_defaultLeft) {
		this.iv_defaultLeft = iv_defaultLeft;
	}

	public ImageView getIv_defaultRight() {
		return iv_defaultRight;
	}

	public void setIv_defaultRight(ImageView iv_defaultRight) {
		this.iv_defaultRight = iv_defaultRight;
	}
}
