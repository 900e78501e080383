/*
 * Non-scrolling vertical list: a LinearLayout that wraps each adapter item's view in its own child
 * LinearLayout. setAdapter clears all children, puts the footer back if it is attached, and then
 * notifyChange appends wrappers for items past those already shown. notifyChangeItem rebuilds one
 * position in place. The footer's presence is tracked by footerViewAttached and switched with
 * mayHaveMorePages and noMorePages. Item clicks go to MyOnItemClickListener with the wrapper, its
 * index and the adapter item.
 */
package com.lornetor.oto.tob.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 
 * 新建LinearLayout命名为MyListView，提供外部的设置界面，在LinearLayout内部添加自有的Adapter等处理
 */
public class MyListView extends LinearLayout {

	private BaseAdapter adapter;
	private MyOnItemClickListener onItemClickListener;
	private View footerview;
	boolean footerViewAttached = false;

	public MyListView(Context context) {
		super(context);
		initAttr(null);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttr(attrs);
	}

	/**
	 * 内容已改变时调用：追加adapter中尚未添加的条目
	 */
	public void notifyChange() {
		// 获取自有View的个数
		int count = this.getChildCount();
		// The footer takes a child slot, so it is left out of the item count. For example, 3 items
		// plus the footer gives 4 children, count 3, and items from index 3 up are appended.
		if (footerViewAttached) {
			count--;
		}
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		for (int i = count; i < adapter.getCount(); i++) {

			final int index = i;
			final LinearLayout layout = new LinearLayout(getContext());
			layout.setLayoutParams(params);
			layout.setOrientation(LinearLayout.VERTICAL);
			// Views are never recycled: convertView and parent are null, so the adapter builds a
			// new view each time.
			View v = adapter.getView(i, null, null);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(MyListView.this,
								layout, index, adapter.getItem(index));
					}
				}

			});
			layout.addView(v);
			// Inserting at index keeps new items above an attached footer, which mayHaveMorePages
			// adds as the last child.
			this.addView(layout, index);
		}
	}

	public void notifyChangeItem(final int position) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		final LinearLayout layout = new LinearLayout(getContext());
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		View v = adapter.getView(position, null, null);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(MyListView.this, layout,
							position, adapter.getItem(position));
				}
			}

		});
		// position must be a valid child index below the footer, or removeViewAt fails; only the
		// old wrapper is replaced, not the adapter data.
		this.removeViewAt(position);
		layout.addView(v);
		this.addView(layout, position);
	}

	/**
	 * 初始化属性
	 * 
	 * @param attrs
	 *            属性
	 */
	public void initAttr(AttributeSet attrs) {

		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * 初始化footerView
	 * 
	 * @param footerView
	 */
	public void initFooterView(View footerView) {
		footerview = footerView;
	}

	/**
	 * footer点击事件响应
	 * 
	 * @Title: setFooterViewListener
	 * @param onClick
	 */
	public void setFooterViewListener(OnClickListener onClick) {
		// initFooterView must be called first, because until then footerview is null.
		footerview.setOnClickListener(onClick);
	}

	/**
	 * 返回adapter
	 * 
	 * @return adapter
	 */
	public BaseAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 设置adapter
	 * 
	 * @param adpater
	 */
	public void setAdapter(BaseAdapter adpater) {
		adapter = adpater;
		this.removeAllViews();
		// footerViewAttached survives removeAllViews, so an attached footer is put back before the
		// items are appended.
		if (footerViewAttached)

			this.addView(footerview);

		notifyChange();
	}

	public void setOnItemClickListener(MyOnItemClickListener onClickListener) {
		this.onItemClickListener = onClickListener;
	}

	public interface MyOnItemClickListener {
		public void onItemClick(ViewGroup parent, View view, int position,
				Object item);
	}

	/**
	 * no more
	 */
	public void noMorePages() {
		// Once the footer is removed, the next notifyChange counts only item wrappers.
		if (footerview != null && footerViewAttached) {
			removeView(footerview);
			footerViewAttached = false;
		}
	}

	/**
	 * mayhavemore
	 */
	public void mayHaveMorePages() {
		if (!footerViewAttached && footerview != null) {
			addView(footerview);
			footerViewAttached = true;
		}
	}

}
