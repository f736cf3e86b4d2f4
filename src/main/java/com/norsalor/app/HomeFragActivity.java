/*
 * Activity of the main screen: it inflates home_frag_act and hands its views to
 * HomeFragController, which it keeps as baseController.
 */
package com.norsalor.app;

import android.os.Bundle;

import com.norsalor.common.base.BaseFragmentActivity;

/**
 * Main screen with the four tabs (home, invest, account, more); HomeFragController does the work.
 */
public class HomeFragActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_frag_act);
		// The controller is created after setContentView so that it can find the layout's views.
		baseController = new HomeFragController(this);
	}
}
