/*
 * A vertical LinearLayout holding a header whose layout height starts at 0 and, below it, the
 * subclass's view with weight 1; the pull is shown by changing the header's height.
 * onInterceptTouchEvent takes over a gesture once a downward move passes the touch slop while the
 * child cannot scroll up. onTouchEvent then sizes the header to half the finger travel.
 * mRefreshing blocks both handlers until onRefreshComplete clears it.
 */
package com.lornetor.oto.tob.libpull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.R;

/**
 * 下拉刷新的基类：顶部是提示头，下面是可刷新的控件（由子类创建）。
 * 控件滚到顶部后继续下拉，头部跟着拉开；拉过头部高度后松手即进入刷新并回调 onRefresh，
 * 调用 onRefreshComplete 后头部收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private T mRefreshableView;
	private View mHeader;
	private TextView mHeaderText;
	private View mHeaderProgress;
	/** 松手即刷新需要拉开的高度 */
	private int mHeaderHeight;
	private int mTouchSlop;
	private float mLastY;
	private boolean mBeingDragged;
	private boolean mRefreshing;
	private OnRefreshListener mOnRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Threshold of 60 dp in pixels; at density 2 it is 120 px, so the finger must travel 240
		// px, because the header follows half the travel.
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgress = mHeader.findViewById(R.id.pull_to_refresh_progress);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Called from this constructor, before a subclass's own fields are initialised, so
		// createRefreshableView should rely only on its arguments.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/** 子类创建可刷新的控件 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** 进入刷新状态并回调监听 */
	private void setRefreshing() {
		mRefreshing = true;
		// Pins the header at full threshold height for as long as the refresh lasts.
		setHeaderHeight(mHeaderHeight);
		mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
		mHeaderProgress.setVisibility(View.VISIBLE);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	/**
	 * The header text is not reset here; the next pull sets it again on its first move.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderProgress.setVisibility(View.GONE);
		setHeaderHeight(0);
	}

	/** 控件已在顶部，可以下拉 */
	protected boolean isReadyForPull() {
		// canScrollVertically(-1) is false when the child is already at its top, which is the only
		// time a pull may start.
		return !mRefreshableView.canScrollVertically(-1);
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		lp.height = height;
		mHeader.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// mLastY stays at the point where the finger came down, so both the slop check and the
			// pulled height are measured from there; an upward move never starts a drag.
			if (ev.getY() - mLastY > mTouchSlop && isReadyForPull()) {
				mBeingDragged = true;
			}
			break;
		default:
			break;
		}
		// Once this returns true, the rest of the gesture goes to this layout's onTouchEvent
		// instead of the child.
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing || !mBeingDragged) {
			return false;
		}
		// Example: a finger 300 px below the down point gives pulled 150, which against a 120 px
		// threshold shows the release text and starts a refresh on lift; a finger above the down
		// point gives 0.
		int pulled = (int) Math.max(0, (ev.getY() - mLastY) / 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeaderHeight(pulled);
			mHeaderText.setText(pulled >= mHeaderHeight ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_pull_label);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			// Below the threshold, the header just collapses and no callback runs.
			if (pulled >= mHeaderHeight) {
				setRefreshing();
			} else {
				setHeaderHeight(0);
			}
			return true;
		default:
			return true;
		}
	}
}
