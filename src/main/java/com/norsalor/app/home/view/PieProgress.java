/*
 * A View that draws a full circle in the rest colour and lays the done part over it as a pie
 * slice. The slice's sweep is 360 minus the stored rest degree, so one int decides the whole
 * picture.
 */
package com.norsalor.app.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norsalor.app.R;

/**
 * 首页标的进度饼图. setProgress takes the sweep still open, in degrees: 360 is an empty pie
 * (0%), 0 a full one (100%). The done part is drawn blue from twelve o'clock clockwise, the rest
 * light grey.
 */
public class PieProgress extends View {
    private Paint donePaint;
    private Paint restPaint;
    private RectF oval = new RectF();
    private int restDegree = 360;

    public PieProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        donePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        donePaint.setColor(context.getResources().getColor(R.color.blue));
        restPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        restPaint.setColor(context.getResources().getColor(R.color.lightGrey));
    }

    /**
     * @param deg 剩余角度, 0 to 360
     */
    public void setProgress(int deg) {
        // Out-of-range values are clamped: 400 becomes 360 and -5 becomes 0.
        restDegree = Math.max(0, Math.min(360, deg));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The pie fills the largest square inside the padding, centred on the free axis.
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawOval(oval, restPaint);
        // Starting at -90 degrees puts the slice at twelve o'clock. Example: a rest of 270 sweeps
        // 90 degrees, a quarter done.
        canvas.drawArc(oval, -90, 360 - restDegree, true, donePaint);
    }
}
