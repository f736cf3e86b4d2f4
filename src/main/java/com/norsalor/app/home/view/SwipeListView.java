/*
 * Tracks one touch gesture at a time across onTouchEvent. ACTION_DOWN finds the row under the
 * finger and keeps it in touchView. The first MOVE past the touch slop then chooses between a
 * horizontal swipe (TOUCH_X), which this view drives itself, and a vertical scroll (TOUCH_Y),
 * which goes to ListView. UP or CANCEL settles a swiped row open or closed. A touch on another row
 * while one is open only closes that row, and swallow drops the rest of the gesture. The data-set
 * observer added in setAdapter forgets the remembered row whenever the data change.
 */
package com.norsalor.app.home.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose SwipeItemLayout rows open their menu when swiped left and close when swiped
 * right or tapped. At most one row is open: a touch on another row closes it first. Taps that are
 * no swipe reach the list as usual, so item clicks keep working.
 */
public class SwipeListView extends ListView {
    /**
     * Which way the current gesture has gone: not decided yet, a horizontal swipe, or a vertical
     * scroll. It is reset on every ACTION_DOWN.
     */
    private static final int TOUCH_REST = 0;
    private static final int TOUCH_X = 1;
    private static final int TOUCH_Y = 2;

    /**
     * The distance in pixels a finger must move before a gesture counts as a swipe or a scroll.
     * Each constructor reads it from the platform.
     */
    private int touchSlop;
    private float downX;
    private float downY;
    private int touchState;
    /**
     * The row's offset when the finger went down, so a swipe goes on from where an open or
     * half-open row already was.
     */
    private int startOffset;
    /**
     * The adapter position of the row touched last. The next ACTION_DOWN compares against it to
     * tell whether the open row is the one touched again.
     */
    private int touchPosition = INVALID_POSITION;
    /**
     * The row the gesture works on, or null when the touched child is not a SwipeItemLayout. It
     * stays set after the gesture ends, so it names the open row.
     */
    private SwipeItemLayout touchView;
    /** The rest of a gesture that only closed an open row. */
    private boolean swallow;

    public SwipeListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            // Recycled rows show other data, so an open row is closed when the data change.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    closeOpenRow();
                }

                @Override
                public void onInvalidated() {
                    closeOpenRow();
                }
            });
        }
    }

    /**
     * Forgets the remembered row even when it is already closed, so a later touch never drives a
     * row view that now shows other data.
     */
    private void closeOpenRow() {
        if (touchView != null && touchView.isOpen()) {
            touchView.closeMenu();
        }
        touchView = null;
        touchPosition = INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event up to and including the UP or CANCEL is consumed without reaching ListView.
        if (swallow) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                swallow = false;
            }
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Kept before touchPosition is overwritten, for the open-row check below.
                int oldPosition = touchPosition;
                downX = ev.getX();
                downY = ev.getY();
                touchState = TOUCH_REST;
                touchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Only a different row closes the open one and swallows the gesture. A touch on
                // the same open row goes on, and can swipe it or tap it closed.
                if (touchView != null && touchView.isOpen() && touchPosition != oldPosition) {
                    touchView.smoothCloseMenu();
                    touchView = null;
                    swallow = true;
                    return true;
                }
                // pointToPosition gives an adapter position, while getChildAt wants an index among
                // the visible children, hence the subtraction. For example, position 12 with first
                // visible position 10 is child 2.
                View view = getChildAt(touchPosition - getFirstVisiblePosition());
                touchView = view instanceof SwipeItemLayout ? (SwipeItemLayout) view : null;
                startOffset = touchView == null ? 0 : touchView.getOffset();
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // The direction is decided once per gesture. The vertical test runs first, so a
                // diagonal move past the slop both ways becomes a scroll.
                if (touchState == TOUCH_REST) {
                    if (Math.abs(dy) > touchSlop) {
                        touchState = TOUCH_Y;
                    } else if (Math.abs(dx) > touchSlop && touchView != null) {
                        touchState = TOUCH_X;
                        // The list forgets the press, so no item click follows the swipe.
                        cancelSuper(ev);
                    }
                }
                if (touchState == TOUCH_X) {
                    // Moving the finger left makes dx negative and raises the offset. For example,
                    // startOffset 0 and dx -40 swipe to 40; a rightward move from an open row
                    // lowers the offset.
                    touchView.swipeTo(startOffset - (int) dx);
                    return true;
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_X) {
                    // Settles by half the menu width. With a 200-pixel menu, an offset of 101
                    // opens the row and an offset of 100 closes it.
                    if (touchView.getOffset() > touchView.getMenuWidth() / 2) {
                        touchView.smoothOpenMenu();
                    } else {
                        touchView.smoothCloseMenu();
                    }
                    return true;
                }
                // TOUCH_REST here means the finger never left the slop, so the gesture was a tap.
                if (touchState == TOUCH_REST && touchView != null && touchView.isOpen()) {
                    // A tap on an open row closes it instead of clicking it.
                    touchView.smoothCloseMenu();
                    cancelSuper(ev);
                    return true;
                }
                return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Sends ListView a copy of the event turned into ACTION_CANCEL, so it drops its pressed state
     * and pending click. The copy comes from obtain's pool, so it is recycled afterwards.
     */
    private void cancelSuper(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }
}
