/*
 * Interface for a view that follows a ViewPager's position: bound through setViewPager, it
 * receives page-change callbacks and accepts a separate listener.
 */
package com.norsalor.common.view.pageindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
	void setViewPager(ViewPager view);

	
	void setViewPager(ViewPager view, int initialPosition);
	
	
	void setCurrentItem(int item);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	void notifyDataSetChanged();
}
