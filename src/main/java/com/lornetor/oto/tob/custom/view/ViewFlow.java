/*
 * An abstract AdapterView over any Adapter that only fixes the two-argument constructor and
 * declares ViewSwitchListener, the callback type for reporting the view switched to and its
 * position.
 */
package com.lornetor.oto.tob.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 横向翻页控件的类型：FlowIndicator 跟随它，并通过 ViewSwitchListener 得知切换。
 */
public abstract class ViewFlow extends AdapterView<Adapter> {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
