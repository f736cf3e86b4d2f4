/*
 * Keeps the text of the latest captcha in a shared instance. createBitmap draws four random
 * characters on a white 180x60 picture, each with its own colour, boldness and position, then adds
 * four random lines. It stores the text, which getCode returns until the next createBitmap
 * replaces it. Comparing the typed text is left to the caller.
 */
package com.norsalor.app.verifycode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码。createBitmap makes a new random code and draws it; getCode gives the text of the last
 * one. One instance is shared, so the screen that shows the picture checks the typed text against
 * the same code.
 */
public class Code {
	/** Letters and digits, without the easily confused 0, 1, I, O and l. */
	private static final char[] CHARS = "23456789abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ"
			.toCharArray();
	private static final int CODE_LENGTH = 4;
	/** 图片尺寸(像素) */
	private static final int WIDTH = 180;
	private static final int HEIGHT = 60;
	private static final int FONT_SIZE = 40;
	/** 干扰线条数 */
	private static final int LINE_NUMBER = 4;

	/**
	 * Made by the first getInstance call. It gives one Random and one current code for the whole
	 * process.
	 */
	private static Code bmpCode;

	private final Random random = new Random();
	private String code;

	public static Code getInstance() {
		if (bmpCode == null) {
			bmpCode = new Code();
		}
		return bmpCode;
	}

	/**
	 * Makes a new code, remembers it for getCode and returns its picture: each character in its own
	 * colour and height, crossed by a few lines.
	 */
	public Bitmap createBitmap() {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			// Each character is drawn uniformly from CHARS.
			buffer.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = buffer.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		// Each character gets a 45-pixel slot (180 / 4), and its x is the slot start plus 10 to
		// 19. For example, the third character lands at x 100 to 109.
		int step = WIDTH / CODE_LENGTH;
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			// The baseline falls between 36 and 45 (60 - 15 - 0..9), leaving room for the 40-pixel
			// font above it.
			canvas.drawText(String.valueOf(code.charAt(i)), i * step + 10 + random.nextInt(10),
					HEIGHT - 15 - random.nextInt(10), paint);
		}
		// Lines are drawn plain, whatever boldness the last character used.
		paint.setFakeBoldText(false);
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/** 当前验证码的文字，createBitmap之前为null */
	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Each channel stays below 200, so no colour comes close to the white background.
		return Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200));
	}
}
