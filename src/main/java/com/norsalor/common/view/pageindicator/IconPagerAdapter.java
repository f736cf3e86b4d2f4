/*
 * Lets a pager indicator ask for the page count and each page's icon resource id.
 */
package com.norsalor.common.view.pageindicator;

public interface IconPagerAdapter {
	int getIconResId(int index);

	int getCount();
}
