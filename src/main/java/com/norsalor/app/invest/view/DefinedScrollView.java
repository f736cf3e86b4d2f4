/*
 * Lays its children out one below the other and moves between them by scrolling this view, never
 * by moving the children. onInterceptTouchEvent takes over a gesture once the finger passes the
 * touch slop vertically, or while a snap is still running. onTouchEvent then scrolls by the
 * finger's movement within clamp's range. On release, settle either snaps with the Scroller, which
 * computeScroll steps frame by frame, or leaves the position as it is. curPage changes only
 * through setPage, which tells the listener.
 */
package com.norsalor.app.invest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two pages stacked one above the other, each at least as high as this view. A vertical drag
 * between them snaps to the page it was dragged towards and tells the PageListener; inside the
 * second page, which may be higher than the view (its sections expand), a drag scrolls freely.
 */
public class DefinedScrollView extends ViewGroup {

	/**
	 * Told the page shown after each change: 0 for the first child, 1 for the second.
	 */
	public interface PageListener {
		void page(int page);
	}

	/**
	 * Runs the snap animations that settle starts.
	 */
	private final Scroller scroller;
	private final int touchSlop;
	private PageListener pageListener;
	private int curPage;
	/**
	 * The page shown when the gesture began. settle uses it to know which way the drag went.
	 */
	private int startPage;
	private float downY;
	private float lastY;
	/**
	 * Shared by both touch methods: interception sets it, and onTouchEvent reads it to start
	 * scrolling at once.
	 */
	private boolean dragging;

	public DefinedScrollView(Context context) {
		this(context, null);
	}

	public DefinedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child is measured twice. The first pass, with unlimited height, learns the
			// child's own height. The second pass fixes the height at that value or the view's
			// height, whichever is larger. For example, in a view 800 high, a 500-high child is
			// stretched to 800 and a 1400-high child stays 1400.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int pageHeight = Math.max(height, child.getMeasuredHeight());
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child starts where the previous one ended, so the second page's top equals the
			// first page's height.
			child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
			top += child.getMeasuredHeight();
		}
		// A collapsed section may have made the second page shorter.
		scrollTo(0, clamp(getScrollY()));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastY = ev.getY();
				startPage = curPage;
				// A touch during a running snap is taken over at once and stops the snap where it
				// is.
				dragging = !scroller.isFinished();
				scroller.abortAnimation();
				break;
			case MotionEvent.ACTION_MOVE:
				// Only vertical distance counts, so horizontal drags stay with the children. lastY
				// moves to the current point so the scroll starts without jumping by the slop.
				if (Math.abs(ev.getY() - downY) > touchSlop) {
					dragging = true;
					lastY = ev.getY();
				}
				break;
			default:
				// UP, CANCEL and any other action end interception.
				dragging = false;
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastY = ev.getY();
				startPage = curPage;
				scroller.abortAnimation();
				// Taking the DOWN keeps the following events coming here when no child took the
				// touch.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
					dragging = true;
					lastY = ev.getY();
				}
				if (dragging) {
					// A finger moving up (lastY larger than the new y) scrolls further down. clamp
					// keeps the position between the top and the last child's bottom minus the
					// view height.
					scrollTo(0, clamp(getScrollY() + (int) (lastY - ev.getY())));
					lastY = ev.getY();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				settle();
				return true;
			default:
				return true;
		}
	}

	/**
	 * Between the pages, goes on to the page dragged towards once the drag passed a quarter of the
	 * view's height, else back. Inside the second page, stays where the drag ended.
	 */
	private void settle() {
		// With one child or none, secondTop is 0, so any position counts as inside the last page
		// and reports page 0.
		int secondTop = getChildCount() > 1 ? getChildAt(1).getTop() : 0;
		int y = getScrollY();
		if (y >= secondTop) {
			setPage(secondTop > 0 ? 1 : 0);
			return;
		}
		int target;
		if (startPage == 0) {
			// From the first page, a drag past a quarter of the height moves on. For example, in a
			// view 800 high, a scroll of 201 snaps to the second page and a scroll of 200 snaps
			// back to the top.
			target = y > getHeight() / 4 ? secondTop : 0;
		} else {
			// From the second page, the drag must come up more than a quarter of the height above
			// that page's top. For example, with secondTop 800 and height 800, any position below
			// 600 returns to 0.
			target = y < secondTop - getHeight() / 4 ? 0 : secondTop;
		}
		// Animates over 300 ms, but the page is reported at once, before the animation ends.
		scroller.startScroll(0, y, 0, target - y, 300);
		invalidate();
		setPage(target == 0 ? 0 : 1);
	}

	@Override
	public void computeScroll() {
		// True while the snap runs. Each step scrolls and asks for another frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		}
	}

	private int clamp(int y) {
		int bottom = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getBottom() : 0;
		// The upper bound is the content height minus the view height. When there are no children,
		// that bound is negative and max turns it into 0.
		return Math.max(0, Math.min(y, bottom - getHeight()));
	}

	/**
	 * The listener hears only real page changes, not every settle.
	 */
	private void setPage(int page) {
		if (page != curPage) {
			curPage = page;
			if (pageListener != null) {
				pageListener.page(page);
			}
		}
	}
}
