/*
 * A CompoundButton that draws itself: a rounded track whose colour follows isChecked, with the
 * thumb at the matching end. Toggling and the listener call come from CompoundButton.
 */
package com.norsalor.app.account.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.norsalor.app.R;

/**
 * 开关按钮: a rounded track, blue when checked and grey when not, with a white thumb at the right
 * or left end. A tap toggles it and tells the OnCheckedChangeListener.
 */
public class CheckSwitchButton extends CompoundButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Being clickable lets taps reach CompoundButton's click handling, which toggles the
		// state.
		setClickable(true);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// The checked state changed, or another state: redraw.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: with height 40 the radius is 20, so the ends are semicircles. The thumb has
		// radius 17, with its centre at x 20, or at width minus 20 when checked.
		float radius = getHeight() / 2f;
		rect.set(0, 0, getWidth(), getHeight());
		paint.setColor(getResources().getColor(isChecked() ? R.color.blue : R.color.grey2));
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(getResources().getColor(R.color.white));
		canvas.drawCircle(isChecked() ? getWidth() - radius : radius, radius, radius - 3, paint);
	}
}
