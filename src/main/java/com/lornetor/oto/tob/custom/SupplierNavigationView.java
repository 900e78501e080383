/*
 * Shows a horizontally scrolling strip that appends one centered image cell per drawable resource
 * to the LinearLayout it expects as its first child, converting sizes with ActivityModel.dip2px.
 */
package com.lornetor.oto.tob.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornetor.oto.tob.model.ActivityModel;

public class SupplierNavigationView extends HorizontalScrollView {
	private Context mContext;
	private LinearLayout parentLayout;

	/**
	 * The context is kept to build the cells that addChildViewImage creates later.
	 */
	public SupplierNavigationView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public SupplierNavigationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SupplierNavigationView(Context context) {
		this(context, null);
	}
	// Sizes are in dp; textViewArray is not used.
	public void addChildViewImage(String[] textViewArray,int[] imageResourceId,int imageViewWidth,int viewHeight){
		// Needs an existing LinearLayout as the first child, such as one declared in the layout
		// XML, or the cast fails.
		parentLayout = (LinearLayout) this.getChildAt(0);
		// One cell per resource id. Cells are appended after any existing children on each call.
		for (int i = 0; i < imageResourceId.length; i++) {
			LinearLayout linearLayout = new LinearLayout(mContext);
			// The cell is viewHeight - 2 tall; with width 80 and height 50 it is 80 × 48 dp.
			FrameLayout.LayoutParams layoutParamsLinearLayout = new FrameLayout.LayoutParams(ActivityModel.dip2px(mContext, imageViewWidth),ActivityModel.dip2px(mContext, viewHeight - 2));
			linearLayout.setLayoutParams(layoutParamsLinearLayout);
			linearLayout.setGravity(Gravity.CENTER);
			ImageView imageView = new ImageView(mContext);
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			// The image is 1 dp narrower than its cell (79 × 48 dp in that example), leaving a
			// thin gap between cells.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ActivityModel.dip2px(mContext, imageViewWidth - 1), ActivityModel.dip2px(mContext, viewHeight - 2));
			imageView.setLayoutParams(layoutParams);
			imageView.setBackgroundResource(imageResourceId[i]);
			linearLayout.addView(imageView);
			parentLayout.addView(linearLayout);
		}
	}
}
