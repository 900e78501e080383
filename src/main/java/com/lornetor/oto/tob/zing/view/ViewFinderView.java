/*
 * Draws the scan overlay on each frame. It sizes a centred frame from the view size, dims
 * everything outside it, outlines it in red, moves a laser line down it five pixels per frame, and
 * writes a hint below it. It then schedules the next redraw of the frame area after 30 ms.
 */
package com.lornetor.oto.tob.zing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码取景框：框外半透明遮罩、红色边框和上下移动的扫描线，框下方提示文字
 */
public class ViewFinderView extends View {

	private static final long ANIMATION_DELAY = 30L;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();
	/** true：全屏扫码（方框）；false：半屏扫码（扁框） */
	private boolean fullScreen = true;
	private int laserTop;

	public ViewFinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
	}

	public void setRequestType(boolean fullScreen) {
		this.fullScreen = fullScreen;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		int frameWidth = width * 3 / 4;
		// Example: a 1080x960 half-screen view gives frameWidth 810 and a height of min(576, 405)
		// = 405.
		int frameHeight = fullScreen ? frameWidth : Math.min(height * 3 / 5, frameWidth / 2);
		int left = (width - frameWidth) / 2;
		int top = (height - frameHeight) / 2;
		frame.set(left, top, left + frameWidth, top + frameHeight);

		// Four rectangles (above, left, right and below) cover exactly the area outside the frame.
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		canvas.drawRect(frame, paint);
		paint.setStyle(Paint.Style.FILL);

		laserTop += 5;
		// The line wraps back to the top after passing the bottom. It also snaps inside the frame
		// when the frame moves, for example after setRequestType.
		if (laserTop < frame.top || laserTop > frame.bottom - 2) {
			laserTop = frame.top;
		}
		canvas.drawRect(frame.left + 4, laserTop, frame.right - 4, laserTop + 2, paint);

		paint.setColor(Color.WHITE);
		String tip = "将条码放入框内，即可自动扫描";
		canvas.drawText(tip, (width - paint.measureText(tip)) / 2, frame.bottom + paint.getTextSize() * 2, paint);

		// Only the frame area is invalidated, so this loop does not keep redrawing the dimmed area
		// or the hint.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
