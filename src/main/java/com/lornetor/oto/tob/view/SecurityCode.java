/*
 * Makes picture captchas: createBitmap picks a new random four-character code, stores it, and
 * draws it on a 160x60 white bitmap in random dark colours with four crossing lines. getCode
 * returns the code from the latest createBitmap call, or null before the first one.
 */
package com.lornetor.oto.tob.view;

import java.util.Random;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 图片验证码：createBitmap 生成新的随机验证码并画成图片，getCode 返回最近一次生成的验证码。
 */
public class SecurityCode {

	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ"
			.toCharArray();
	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 160, HEIGHT = 60;

	/**
	 * Shared instance: getCode answers for whichever caller last called createBitmap.
	 */
	private static SecurityCode instance;

	private final Random random = new Random();
	private String code;

	public static SecurityCode getInstance() {
		if (instance == null) {
			instance = new SecurityCode();
		}
		return instance;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(HEIGHT * 0.6f);
		paint.setFakeBoldText(true);
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			// Each character gets its own slot at x = 10 + i*140/4, which gives 10, 45, 80 and
			// 115. Its baseline is 42 plus a random offset from -5 to 4.
			canvas.drawText(String.valueOf(code.charAt(i)), 10 + i * (WIDTH - 20) / CODE_LENGTH,
					HEIGHT * 0.7f + random.nextInt(10) - 5, paint);
		}
		// 干扰线
		paint.setStrokeWidth(2);
		for (int i = 0; i < 4; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Each channel stays at 159 or below, so text and lines stay dark against the white
		// background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
