/*
 * Extends ListView with a zero-height header whose height follows a downward drag at the top of
 * the list, and a footer text that asks for the next page. onTouchEvent grows the header and, on a
 * release at mHeaderTrigger or more, calls startRefresh; onScroll and the footer's click listener
 * call startLoadMore. Both start methods set a flag and call the IXListViewListener. The owner
 * must answer with stopRefresh, stopLoadMore or setStateForNoData, which clear those flags; until
 * then a second load is refused and the header stays open. mHeaderHeight mirrors the header text's
 * layout height and is written only by setHeaderHeight.
 */
package com.norsalor.common.view.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down header (refresh) and a footer (load more). The footer loads the next
 * page when it is tapped or when the list is scrolled to its end; setStateForNoData stops that
 * until the next refresh. The owner ends each request with stopRefresh/stopLoadMore.
 */
public class PullPushListView extends ListView implements AbsListView.OnScrollListener {

	private static final String HEADER_NORMAL = "下拉刷新";
	private static final String HEADER_READY = "松开刷新数据";
	private static final String HEADER_LOADING = "正在刷新...";
	private static final String FOOTER_NORMAL = "查看更多";
	private static final String FOOTER_LOADING = "正在加载...";
	private static final String FOOTER_NO_DATA = "没有更多数据了";
	/** Finger travel is divided by this, so the header follows the finger with some resistance. */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * Receives onRefresh and onLoadMore. It may be null: the start methods still set their flags,
	 * and only the stop methods clear them.
	 */
	private IXListViewListener mListViewListener;

	private TextView mHeaderText;
	/**
	 * Current header height in px, never negative. The touch code reads this field instead of
	 * asking the view, so it must change only through setHeaderHeight.
	 */
	private int mHeaderHeight;
	/** Header height (px) at and above which a release starts a refresh. */
	private int mHeaderTrigger;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;

	private TextView mFooterText;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Set by setStateForNoData; it blocks startLoadMore until stopLoadMore or startRefresh clears
	 * it.
	 */
	private boolean mNoData;

	/**
	 * Raw screen y of the previous touch event; -1 means no gesture is in progress, and
	 * onTouchEvent then takes the current event's y as the start.
	 */
	private float mLastY = -1;
	/**
	 * Last state reported to onScrollStateChanged; onScroll checks it so that scroll callbacks
	 * arriving while the list is idle never load more.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;

	public PullPushListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (10 * density);
		// Both sizes are dp scaled to px: with density 2.0 the padding is 20 px and the trigger is
		// 120 px.
		mHeaderTrigger = (int) (60 * density);

		LinearLayout header = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setTextColor(Color.GRAY);
		mHeaderText.setTextSize(14);
		mHeaderText.setText(HEADER_NORMAL);
		// The header text starts at height 0, so nothing shows until a drag; setHeaderHeight later
		// resizes these same LinearLayout params.
		header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so the header takes no item clicks; being the first item it
		// sits at position 0, which the drag check relies on.
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setTextColor(Color.GRAY);
		mFooterText.setTextSize(14);
		mFooterText.setPadding(padding, padding, padding, padding);
		mFooterText.setText(FOOTER_NORMAL);
		// Hidden until setPullLoadEnable(true). While it is GONE the footer has no height and
		// cannot be tapped.
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);

		// The list listens to its own scrolling. A later setOnScrollListener from the owner
		// replaces this listener, and loading at the end of the list then stops.
		super.setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Collapses any header that is already open; the touch code and startRefresh both
			// check the flag, so the header stays closed afterwards.
			setHeaderHeight(0);
		}
	}

	/** Shows the footer ("查看更多") that loads the next page. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * What a pull-down released past the trigger height does: keeps the header open and asks the
	 * listener to reload.
	 */
	public void startRefresh() {
		if (!mEnablePullRefresh) {
			return;
		}
		mPullRefreshing = true;
		// A refresh starts again from the first page, so the no-data stop is lifted and the footer
		// shows its normal text.
		mNoData = false;
		mFooterText.setText(FOOTER_NORMAL);
		// While loading, the header is held at exactly the trigger height, whatever height the
		// drag reached.
		setHeaderHeight(mHeaderTrigger);
		mHeaderText.setText(HEADER_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	/**
	 * What a tap on the footer, or scrolling to the end of the list, does: asks the listener for
	 * the next page. Nothing happens while that is loading or after setStateForNoData.
	 */
	public void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading || mNoData) {
			return;
		}
		// Set before the listener is called, so a second load started from inside onLoadMore or by
		// further scroll callbacks returns at the guard.
		mPullLoading = true;
		mFooterText.setText(FOOTER_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderText.setText(HEADER_NORMAL);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mNoData = false;
		mFooterText.setText(FOOTER_NORMAL);
	}

	/** The last page came back empty: the footer says so and loads no more until a refresh. */
	public void setStateForNoData() {
		mPullLoading = false;
		mNoData = true;
		mFooterText.setText(FOOTER_NO_DATA);
	}

	private void setHeaderHeight(int height) {
		// Negative heights are clamped to 0, so dragging back up past the start just closes the
		// header.
		mHeaderHeight = height < 0 ? 0 : height;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
		lp.height = mHeaderHeight;
		mHeaderText.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture whose ACTION_DOWN went elsewhere still gets a start point from its first event
		// here.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the previous event, not from the down point, so each move adds only
			// its own travel.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Only at the top of the list does a downward drag open the header.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (mHeaderHeight > 0 || deltaY > 0)) {
				// The travel divided by OFFSET_RADIO is truncated to an int: an 18 px move adds 10
				// px of header, a move under 1.8 px adds nothing, and an upward move shrinks the
				// header.
				setHeaderHeight(mHeaderHeight + (int) (deltaY / OFFSET_RADIO));
				if (!mPullRefreshing) {
					// While a refresh runs, the loading text stays. Otherwise the text shows
					// whether a release now would refresh: with a 120 px trigger, a 119 px header
					// still shows the normal text.
					mHeaderText.setText(mHeaderHeight >= mHeaderTrigger ? HEADER_READY : HEADER_NORMAL);
				}
				// Keeps the list at its top, so the rows do not scroll while the header grows.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mEnablePullRefresh && mHeaderHeight > 0) {
				// Only a real release refreshes; ACTION_CANCEL at any height goes to the branches
				// below.
				if (ev.getAction() == MotionEvent.ACTION_UP && mHeaderHeight >= mHeaderTrigger) {
					startRefresh();
				} else if (mPullRefreshing) {
					// A drag during a running refresh that ends short of the trigger snaps the
					// header back to the trigger height instead of closing it.
					setHeaderHeight(mHeaderTrigger);
				} else {
					mHeaderText.setText(HEADER_NORMAL);
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Every event also goes on to ListView's own handling, so item clicks and scrolling still
		// work around the drag.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The footer is the last item: once the user scrolls a list longer than the screen down to
		// it, the next page loads. A list that fits the screen never scrolls; its footer is tapped.
		if (mScrollState != SCROLL_STATE_IDLE && firstVisibleItem > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Example: with a header, 21 rows and the footer (23 items), a first visible item of
			// 16 with 7 visible gives 23 ≥ 23, so the next page loads; the guards in startLoadMore
			// stop the repeated calls that follow while scrolling continues.
			startLoadMore();
		}
	}

	/**
	 * Implemented by the owner. Each call must be answered by the matching stop method, or by
	 * setStateForNoData, on this view.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
