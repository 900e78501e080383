/*
 * Sets a ListView's height to the full height of all its rows, which a ListView inside a
 * ScrollView would not show on its own. Call it after the adapter is set, and again whenever the
 * row count or content changes.
 */
package com.lornetor.oto.tob.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 嵌在 ScrollView 中时，按所有条目的高度设置 ListView 的高度。
 */
public class ListViewTool {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Once the list is laid out, its real width is used so that wrapped text measures
		// correctly; before layout the width is 0 and rows are measured without a width limit.
		int widthSpec = listView.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds count - 1 dividers and the vertical padding; e.g. 3 rows of 100px, a 2px divider
		// and 10px padding on each side give 300 + 4 + 20 = 324.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}
}
