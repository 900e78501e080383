/*
 * A ListView that shows a delete button in a PopupWindow at the right edge of a row when the user
 * swipes left on that row. dispatchTouchEvent records the row under the finger on the down event.
 * On a move, a leftward drag longer than the touch slop and wider than it is tall pops the button
 * over that row. Tapping the button dismisses the popup and reports the recorded position to the
 * listener. While the button is showing, any new touch only dismisses it.
 */
package com.lornetor.oto.tob.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lornetor.oto.tob.R;

/**
 * 向左滑动某一行时在行的右侧显示删除按钮，点击后回调 clickHappend(position)。
 */
public class SlideDeleteListView extends ListView {

	public interface DelButtonClickListener {
		void clickHappend(int position);
	}

	/**
	 * Minimum leftward travel, in pixels, before a drag counts as a swipe.
	 */
	private final int mTouchSlop;
	private final PopupWindow mPopupWindow;
	private final View mDelButton;
	private DelButtonClickListener mListener;
	private float mDownX, mDownY;
	/**
	 * Adapter position under the last accepted down event; the delete callback reports this value,
	 * so it stays fixed until the next down that is not used to close the popup.
	 */
	private int mDownPosition;

	public SlideDeleteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDelButton = LayoutInflater.from(context).inflate(R.layout.delete_btn, null);
		mPopupWindow = new PopupWindow(mDelButton, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mDelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				if (mListener != null) {
					mListener.clickHappend(mDownPosition);
				}
			}
		});
	}

	public void setDelButtonClickListener(DelButtonClickListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 删除按钮显示时，点别处只收起按钮
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
				// Returning false consumes nothing, so the list never receives this gesture, and
				// the later events of the gesture are not delivered here either.
				return false;
			}
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = mDownX - ev.getX();
			// Example: with a 16 px slop, a move 40 px left and 10 px down shows the button, but
			// 40 px left and 50 px down does not and goes to the list as a scroll; a down that hit
			// no row blocks the swipe.
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)
					&& mDownPosition != INVALID_POSITION) {
				showDelButton();
				// Returning true without calling super keeps the list from also scrolling on this
				// move.
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void showDelButton() {
		if (mPopupWindow.isShowing()) {
			return;
		}
		// getChildAt takes an index among the visible children, so the adapter position is offset
		// by the first visible position; a row that has scrolled out of view gives null, and no
		// button is shown.
		View item = getChildAt(mDownPosition - getFirstVisiblePosition());
		if (item == null) {
			return;
		}
		int[] location = new int[2];
		item.getLocationOnScreen(location);
		mDelButton.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		// Right-aligns the button inside the row and centres it vertically, using screen
		// coordinates because LEFT|TOP with showAtLocation takes absolute offsets; the button is
		// measured first so its size is known before it is shown.
		int x = location[0] + item.getWidth() - mDelButton.getMeasuredWidth();
		int y = location[1] + (item.getHeight() - mDelButton.getMeasuredHeight()) / 2;
		mPopupWindow.showAtLocation(item, Gravity.LEFT | Gravity.TOP, x, y);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Closes the popup so it is not left on screen over a list that has been removed.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		super.onDetachedFromWindow();
	}
}
