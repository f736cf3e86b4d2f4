/*
 * A View that draws the nine points of a 3x3 grid, in the largest centred square, filling those
 * whose digit is in the last path set.
 */
package com.norsalor.app.gestureLock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.norsalor.app.R;

/**
 * A small 3x3 picture of a gesture: the points of the last path given to setPath are filled.
 */
public class LockIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String path = "";

	public LockIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 显示手势路径，code为点的编号(1-9) */
	public void setPath(String code) {
		// null is treated as an empty path.
		path = code == null ? "" : code;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each circle's radius is a third of the cell, so neighbouring circles keep a gap between
		// them.
		float cell = Math.min(getWidth(), getHeight()) / 3f;
		float left = (getWidth() - cell * 3) / 2;
		float top = (getHeight() - cell * 3) / 2;
		paint.setStrokeWidth(cell / 10);
		for (int i = 0; i < 9; i++) {
			// A point is filled if its digit occurs anywhere in the path; the order is ignored.
			// For example "14789" fills points 0, 3, 6, 7 and 8.
			boolean selected = path.indexOf((char) ('1' + i)) >= 0;
			paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(selected ? getResources().getColor(R.color.blue) : Color.WHITE);
			canvas.drawCircle(left + cell * (i % 3 + 0.5f), top + cell * (i / 3 + 0.5f), cell / 3,
					paint);
		}
	}
}
