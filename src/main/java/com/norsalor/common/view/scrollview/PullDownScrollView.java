/*
 * Takes over a downward drag at the top of its content and turns it into height on the
 * PullDownElasticImp placed first in the layout. onInterceptTouchEvent decides when the drag is
 * taken over. From then on onTouchEvent resizes the header, updates its tip and, on release,
 * either calls startRefresh or closes or reopens the header. The refreshing flag is set by
 * startRefresh and cleared only by finishRefresh, so the owner must call finishRefresh after each
 * RefreshListener.onRefresh. With no header set, every touch passes on as in a plain LinearLayout.
 */
package com.norsalor.common.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout around scrolling content (normally one ScrollView) that can be pulled down
 * when the content is at its top. The header set with setPullDownElastic opens above the content;
 * released at its trigger height it stays open and the RefreshListener is called, until the owner
 * calls finishRefresh.
 */
public class PullDownScrollView extends LinearLayout {

	/** Finger travel is divided by this, so the header follows the finger with some resistance. */
	private static final float OFFSET_RADIO = 2f;

	private RefreshListener refreshListener;
	private PullDownElasticImp pullDownElastic;
	/**
	 * True from startRefresh until finishRefresh. While it holds, drags leave the tip text alone
	 * and short releases reopen the header to the trigger height.
	 */
	private boolean refreshing;
	/**
	 * Raw y of ACTION_DOWN; the slop test measures the whole drag from here.
	 */
	private float downY;
	/**
	 * Raw y of the last handled event; header growth is measured from here.
	 */
	private float lastY;
	/**
	 * Drag distance in px that the platform treats as a scroll rather than a tap.
	 */
	private int touchSlop;

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	/** Puts the header above the content, closed. */
	public void setPullDownElastic(PullDownElasticImp elastic) {
		if (pullDownElastic != null) {
			// Only one header is kept: the previous one is removed before the new one goes in.
			removeView(pullDownElastic);
		}
		pullDownElastic = elastic;
		// Index 0 puts the header above the content and height 0 keeps it closed; the header's
		// height methods later read and cast these LinearLayout params.
		addView(elastic, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * What a pull released at the trigger height does: keeps the header open and calls the
	 * RefreshListener.
	 */
	public void startRefresh() {
		refreshing = true;
		if (pullDownElastic != null) {
			// Opened to the trigger height, whatever height the drag reached.
			pullDownElastic.setVisibleHeight(pullDownElastic.getTriggerHeight());
			pullDownElastic.setTips("正在刷新...");
		}
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		}
	}

	/** Closes the header; text is shown under the tip the next time it is pulled. */
	public void finishRefresh(String text) {
		refreshing = false;
		if (pullDownElastic != null) {
			pullDownElastic.setLastText(text);
			pullDownElastic.setTips("下拉刷新");
			pullDownElastic.setVisibleHeight(0);
		}
	}

	/** True when the content can still scroll up, so a downward drag belongs to it. */
	private boolean contentCanScrollUp() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The header itself is skipped; canScrollVertically(-1) is true when a child has been
			// scrolled down from its top.
			if (child != pullDownElastic && child.canScrollVertically(-1)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (pullDownElastic == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Both start points are reset at the start of every new gesture.
			downY = lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The drag is taken over only after it moves down beyond the slop and only when no
			// content child can scroll up; an upward or short drag stays with the content.
			if (ev.getRawY() - downY > touchSlop && !contentCanScrollUp()) {
				// lastY restarts at the takeover point, so the slop distance already moved is not
				// added to the header.
				lastY = ev.getRawY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pullDownElastic == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getRawY();
			// Returning true on DOWN keeps the rest of any gesture that starts on an area no child
			// consumes.
			return true;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Travel is halved: a 120 px move adds 60 px, and with density 2.0 the 120 px trigger
			// takes 240 px of travel.
			int height = pullDownElastic.getVisibleHeight() + (int) (deltaY / OFFSET_RADIO);
			// Negative sums, from dragging back up, are clamped to 0 by setVisibleHeight.
			pullDownElastic.setVisibleHeight(height);
			if (!refreshing) {
				pullDownElastic.setTips(height >= pullDownElastic.getTriggerHeight() ? "松开刷新" : "下拉刷新");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only an ACTION_UP at the trigger height or above refreshes; a cancel never does.
			if (ev.getAction() == MotionEvent.ACTION_UP
					&& pullDownElastic.getVisibleHeight() >= pullDownElastic.getTriggerHeight()) {
				startRefresh();
			} else if (refreshing) {
				pullDownElastic.setVisibleHeight(pullDownElastic.getTriggerHeight());
			} else {
				pullDownElastic.setVisibleHeight(0);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface RefreshListener {
		void onRefresh(PullDownScrollView view);
	}
}
