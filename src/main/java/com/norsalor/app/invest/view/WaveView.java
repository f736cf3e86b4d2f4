/*
 * Draws nothing until the view has a size and the progress is above 0. onDraw clips the canvas to
 * the largest circle centred in the view and works out the water level from the progress. It then
 * calls drawWave twice: the back colour first, then the front wave half an amplitude lower on top
 * of it. The clip path, wave path and paint are fields reused on every draw.
 */
package com.norsalor.app.invest.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round "water level" progress of a loan row, drawn over the row's water background: the circle
 * is filled from the bottom up to the progress, with a back wave in the first colour and a front
 * wave in the second.
 */
public class WaveView extends View {

	/**
	 * setProgress keeps this within 0..100.
	 */
	private int progress;
	private int behindColor = Color.LTGRAY;
	private int frontColor = Color.GRAY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final Path circle = new Path();

	public WaveView(Context context) {
		this(context, null);
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Progress in percent, 0 to 100. The list sets it on every bind, so only a change redraws.
	 */
	public void setProgress(int progress) {
		progress = Math.max(0, Math.min(100, progress));
		if (this.progress != progress) {
			this.progress = progress;
			invalidate();
		}
	}

	public void setWaterColor(int behindColor, int frontColor) {
		if (this.behindColor != behindColor || this.frontColor != frontColor) {
			this.behindColor = behindColor;
			this.frontColor = frontColor;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0 || progress == 0) {
			return;
		}
		canvas.save();
		circle.reset();
		circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		canvas.clipPath(circle);
		// The surface's y from the top. For example, h 100 and progress 30 give 70, so the lower
		// 30 percent is filled.
		float level = h * (100 - progress) / 100f;
		// A full circle has a flat surface.
		float amplitude = progress == 100 ? 0 : h / 20f;
		// The back wave is shifted by half a period, so its crests sit over the front wave's
		// troughs.
		drawWave(canvas, behindColor, level, amplitude, 0.5f);
		drawWave(canvas, frontColor, level + amplitude / 2, amplitude, 0f);
		canvas.restore();
	}

	private void drawWave(Canvas canvas, int color, float level, float amplitude, float phase) {
		int w = getWidth();
		int h = getHeight();
		path.reset();
		// Starts at the bottom left, so the closed path fills everything under the wave.
		path.moveTo(0, h);
		// One full sine period across the width, sampled every 4 pixels. The extra point at w
		// completes the curve when w is not a multiple of 4.
		for (int x = 0; x <= w; x += 4) {
			path.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * ((float) x / w + phase)));
		}
		path.lineTo(w, level + amplitude * (float) Math.sin(2 * Math.PI * (1 + phase)));
		path.lineTo(w, h);
		path.close();
		paint.setColor(color);
		canvas.drawPath(path, paint);
	}
}
