/*
 * A FrameLayout whose single offset sets where both children are laid out. swipeTo sets the offset
 * directly while dragging. smoothOpenMenu and smoothCloseMenu start a Scroller, and computeScroll
 * moves the offset one step per frame until that Scroller finishes. The state field picks which
 * Scroller computeScroll follows.
 */
package com.norsalor.app.home.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * One row of a SwipeListView: the content view, and the menu view (e.g. delete) hidden at its
 * right. Swiping the row left moves the content over by up to the menu's width and shows the menu.
 * The interpolators, when given, shape the closing and opening motion.
 */
public class SwipeItemLayout extends FrameLayout {
    private static final int STATE_CLOSE = 0;
    private static final int STATE_OPEN = 1;
    private static final int DURATION = 300;

    private View contentView;
    private View menuView;
    private int state = STATE_CLOSE;
    /** How far the content is moved left, 0 (closed) to the menu width (open). */
    private int offset;
    private Scroller openScroller;
    private Scroller closeScroller;

    public SwipeItemLayout(View contentView, View menuView, Interpolator closeInterpolator, Interpolator openInterpolator) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        // Without an interpolator, the Scroller keeps its default motion.
        closeScroller = closeInterpolator == null ? new Scroller(getContext()) : new Scroller(getContext(), closeInterpolator);
        openScroller = openInterpolator == null ? new Scroller(getContext()) : new Scroller(getContext(), openInterpolator);
        // The content takes the full width; the menu is as wide as its content and as tall as the
        // row.
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The given bounds are ignored; the position comes from offset alone.
        layoutItems();
    }

    private void layoutItems() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Example: width 720, menu 200, offset 120 puts the content at -120..600 and the menu at
        // 600..800, partly off the row. Fully open (offset 200), the menu sits at 520..720.
        contentView.layout(-offset, 0, width - offset, contentView.getMeasuredHeight());
        menuView.layout(width - offset, 0, width - offset + menuView.getMeasuredWidth(), height);
    }

    public int getMenuWidth() {
        return menuView.getMeasuredWidth();
    }

    public int getOffset() {
        return offset;
    }

    public boolean isOpen() {
        return state == STATE_OPEN;
    }

    /** Moves the content to the given offset at once (while a finger drags it). */
    public void swipeTo(int newOffset) {
        // The offset is clamped to 0..menu width: with a menu of 200, 250 becomes 200 and -10
        // becomes 0.
        offset = Math.max(0, Math.min(getMenuWidth(), newOffset));
        layoutItems();
    }

    public void smoothOpenMenu() {
        state = STATE_OPEN;
        // The other Scroller is stopped so the two never drive the offset at the same time.
        closeScroller.forceFinished(true);
        // The scroll starts from the current offset, so a half-dragged row finishes opening over
        // the remaining menu width minus offset.
        openScroller.startScroll(offset, 0, getMenuWidth() - offset, 0, DURATION);
        // The redraw that follows calls computeScroll, which starts the animation steps.
        postInvalidate();
    }

    public void smoothCloseMenu() {
        state = STATE_CLOSE;
        openScroller.forceFinished(true);
        closeScroller.startScroll(offset, 0, -offset, 0, DURATION);
        postInvalidate();
    }

    /** Closes at once, e.g. before the row shows other data. */
    public void closeMenu() {
        state = STATE_CLOSE;
        openScroller.forceFinished(true);
        closeScroller.forceFinished(true);
        // swipeTo lays out the children again at once.
        swipeTo(0);
    }

    @Override
    public void computeScroll() {
        Scroller scroller = state == STATE_OPEN ? openScroller : closeScroller;
        // Once the Scroller has finished, no further redraw is requested, which ends the loop.
        if (scroller.computeScrollOffset()) {
            swipeTo(scroller.getCurrX());
            postInvalidate();
        }
    }
}
