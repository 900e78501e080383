/*
 * Crops a bitmap to its largest centred square and masks it to a circle. A filled circle is drawn
 * first, then the source is drawn with SRC_IN, so only source pixels that land inside that circle
 * are kept in the new ARGB bitmap.
 */
package com.lornetor.oto.tob.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 把图片裁成圆形（取中间的正方形部分）。
 */
public class MakeCircleImg {

	public Bitmap creatCircle(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centres the square on the longer side; for a 300x200 source, size is 200, left is 50 and
		// top is 0, so the middle 200x200 block is used.
		int left = (source.getWidth() - size) / 2;
		int top = (source.getHeight() - size) / 2;
		canvas.drawBitmap(source, new Rect(left, top, left + size, top + size),
				new Rect(0, 0, size, size), paint);
		return output;
	}
}
