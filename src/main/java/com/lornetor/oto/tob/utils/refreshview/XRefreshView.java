/*
 * Vertical pull-to-refresh container around the first child declared in XML, with a header
 * inserted above it and a footer appended below, both at height 0. onInterceptTouchEvent picks a
 * drag direction once the finger passes the touch slop toward an end the content cannot scroll
 * past. From then on, onTouchEvent sizes the header or footer to half the finger distance.
 * Releasing at or beyond mRefreshHeight calls startRefresh or startLoadMore, which keep the view
 * open and notify the listener; the caller closes it with stopRefresh or stopLoadMore.
 */
package com.lornetor.oto.tob.utils.refreshview;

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
 * 下拉刷新、上拉加载的容器：XML 里放一个内容控件（ListView、ScrollView 等），
 * 内容在顶部时下拉出现 header，松手超过 header 高度即刷新（onRefresh）；
 * 内容在底部时上拉出现 footer，松手超过 footer 高度即加载更多（onLoadMore）。
 */
public class XRefreshView extends LinearLayout {

	public interface XRefreshViewListener {
		/** 下拉刷新 */
		void onRefresh();

		/** 上拉加载更多 */
		void onLoadMore();

		/** 手指松开，direction 为拉动的距离，向下为正 */
		void onRelease(float direction);
	}

	private final View mHeaderView;
	private final View mHeaderProgress;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	private final View mFooterView;
	private final View mFooterProgress;
	private final TextView mFooterHint;
	private View mContentView;
	/** header、footer 完全拉出的高度 */
	private final int mRefreshHeight;
	/**
	 * Smallest finger travel, in pixels, that counts as a drag.
	 */
	private final int mTouchSlop;

	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = false;
	/**
	 * True from startRefresh until stopRefresh; blocks new pull-down drags and a second
	 * startRefresh.
	 */
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	/**
	 * Milliseconds since the epoch; -1 means never, and any value of 0 or less shows the
	 * never-refreshed text.
	 */
	private long lastRefreshTime = -1;
	private XRefreshViewListener mListener;

	private float mDownY;
	/** 1 正在下拉，-1 正在上拉，0 没有拖动 */
	private int mDragging;

	public XRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels, e.g. 120 at density 2.0; used both as the open height and as the
		// release threshold.
		mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xrefreshview_header, this, false);
		mHeaderProgress = mHeaderView.findViewById(R.id.xrefreshview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xrefreshview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xrefreshview_header_time);
		mFooterView = inflater.inflate(R.layout.xrefreshview_footer, this, false);
		mFooterProgress = mFooterView.findViewById(R.id.xrefreshview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xrefreshview_footer_hint_textview);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the first child is treated as content; with no child, isTop and isBottom always
		// report true.
		if (getChildCount() > 0) {
			mContentView = getChildAt(0);
			// 内容占满 header 与 footer 之间的空间
			mContentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
		// The header goes to index 0, above the content, and the footer to the end; height 0 keeps
		// both hidden until pulled.
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setHeaderState(XRefreshViewState.STATE_NORMAL);
	}

	public void setXRefreshViewListener(XRefreshViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
	}

	/** 为 true 时显示出来后自动刷新一次 */
	public void setAutoRefresh(boolean autoRefresh) {
		if (autoRefresh) {
			// Posted so the refresh starts from the UI message queue after the current call
			// returns, rather than during setup.
			post(new Runnable() {
				@Override
				public void run() {
					startRefresh();
				}
			});
		}
	}

	public void restoreLastRefreshTime(long lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
		mHeaderTime.setText(getRefreshTimeText());
	}

	public long getLastRefreshTime() {
		return lastRefreshTime;
	}

	/** 代码触发刷新：展开 header 并回调 onRefresh */
	public void startRefresh() {
		// Ignored when pull refresh is off or a refresh is already running, so onRefresh is not
		// called twice.
		if (!mPullRefreshEnable || mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		setHeight(mHeaderView, mRefreshHeight);
		setHeaderState(XRefreshViewState.STATE_REFRESHING);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	public void stopRefresh() {
		// The time is recorded only if a refresh was running; calling this while idle just
		// collapses the header.
		if (mPullRefreshing) {
			lastRefreshTime = System.currentTimeMillis();
		}
		mPullRefreshing = false;
		setHeight(mHeaderView, 0);
		setHeaderState(XRefreshViewState.STATE_NORMAL);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		setHeight(mFooterView, 0);
		setFooterState(XRefreshViewState.STATE_NORMAL);
	}

	/**
	 * Reached only from a release in onTouchEvent, and a pull-up drag starts only while no load is
	 * running.
	 */
	private void startLoadMore() {
		mPullLoading = true;
		setHeight(mFooterView, mRefreshHeight);
		setFooterState(XRefreshViewState.STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeight(View view, int height) {
		LayoutParams lp = (LayoutParams) view.getLayoutParams();
		lp.height = height;
		view.setLayoutParams(lp);
	}

	private void setHeaderState(XRefreshViewState state) {
		mHeaderProgress.setVisibility(state == XRefreshViewState.STATE_REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case STATE_READY:
			mHeaderHint.setText(R.string.xrefreshview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mHeaderHint.setText(R.string.xrefreshview_header_hint_refreshing);
			break;
		default:
			mHeaderHint.setText(R.string.xrefreshview_header_hint_normal);
			break;
		}
		// Recomputed on every state change, so the elapsed time shown is current during a pull.
		mHeaderTime.setText(getRefreshTimeText());
	}

	private void setFooterState(XRefreshViewState state) {
		mFooterProgress.setVisibility(state == XRefreshViewState.STATE_LOADING ? View.VISIBLE : View.GONE);
		switch (state) {
		case STATE_READY:
			mFooterHint.setText(R.string.xrefreshview_footer_hint_ready);
			break;
		case STATE_LOADING:
			mFooterHint.setText(R.string.xrefreshview_header_hint_loading);
			break;
		default:
			mFooterHint.setText(R.string.xrefreshview_footer_hint_normal);
			break;
		}
	}

	private String getRefreshTimeText() {
		if (lastRefreshTime <= 0) {
			return getContext().getString(R.string.xrefreshview_never_refresh);
		}
		// Whole minutes since the last refresh, bucketed with integer division: 90 gives 1 hour,
		// and 1500 gives 1 day (1500 / 1440).
		long minutes = (System.currentTimeMillis() - lastRefreshTime) / 60000;
		String ago;
		if (minutes < 1) {
			ago = getContext().getString(R.string.xrefreshview_refresh_justnow);
		} else if (minutes < 60) {
			ago = getContext().getString(R.string.xrefreshview_refresh_minutes_ago, minutes);
		} else if (minutes < 60 * 24) {
			ago = getContext().getString(R.string.xrefreshview_refresh_hours_ago, minutes / 60);
		} else {
			ago = getContext().getString(R.string.xrefreshview_refresh_days_ago, minutes / (60 * 24));
		}
		return getContext().getString(R.string.xrefreshview_header_last_time) + ago;
	}

	private boolean isTop() {
		// canScrollVertically(-1) is false when the content cannot move further up, that is, when
		// it shows its top.
		return mContentView == null || !mContentView.canScrollVertically(-1);
	}

	private boolean isBottom() {
		return mContentView == null || !mContentView.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true once a direction is chosen makes the framework send ACTION_CANCEL to the
		// child and route the rest of the gesture to onTouchEvent.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragging = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// E.g. with a slop of 16 px, a 20 px move down while the content is at its top starts
			// a pull-down.
			if (dy > mTouchSlop && mPullRefreshEnable && !mPullRefreshing && isTop()) {
				mDragging = 1;
			} else if (dy < -mTouchSlop && mPullLoadEnable && !mPullLoading && isBottom()) {
				mDragging = -1;
			}
			break;
		default:
			break;
		}
		// The chosen direction stays until the next ACTION_DOWN or a release.
		return mDragging != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 没有子控件接收事件时从这里开始拖动
			mDownY = ev.getY();
			mDragging = 0;
			return true;
		}
		float dy = ev.getY() - mDownY;
		if (mDragging == 0 && ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Without a child holding the gesture, the framework skips onInterceptTouchEvent for
			// moves, so it is called here to pick a direction.
			onInterceptTouchEvent(ev);
		}
		if (mDragging == 0) {
			return true;
		}
		// Half the finger travel in the drag direction, never negative. During a pull-down, 150 px
		// down gives 75, while moving back above the start gives 0; at density 2, opening fully
		// takes 240 px of travel.
		int pulled = (int) Math.max(0, mDragging * dy / 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mDragging > 0) {
				setHeight(mHeaderView, pulled);
				setHeaderState(pulled >= mRefreshHeight ? XRefreshViewState.STATE_READY
						: XRefreshViewState.STATE_NORMAL);
			} else {
				setHeight(mFooterView, pulled);
				setFooterState(pulled >= mRefreshHeight ? XRefreshViewState.STATE_READY
						: XRefreshViewState.STATE_NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The direction is copied before the reset so the branch below still knows which end
			// was pulled.
			int dragging = mDragging;
			mDragging = 0;
			if (mListener != null) {
				// onRelease gets the raw finger distance, not the halved height.
				mListener.onRelease(dy);
			}
			if (dragging > 0) {
				// Reaching the full height starts the refresh and leaves the header open; a
				// shorter pull closes it at once.
				if (pulled >= mRefreshHeight) {
					startRefresh();
				} else {
					setHeight(mHeaderView, 0);
				}
			} else {
				if (pulled >= mRefreshHeight) {
					startLoadMore();
				} else {
					setHeight(mFooterView, 0);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
}
