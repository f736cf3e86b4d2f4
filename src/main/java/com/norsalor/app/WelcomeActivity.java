/*
 * Launcher activity: it inflates welcome_act and hands it to WelcomeController as baseController.
 */
package com.norsalor.app;

import android.os.Bundle;

import com.norsalor.common.base.BaseActivity;

/**
 * Launcher screen: the welcome image and the first-run intro pages; WelcomeController does the work.
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_act);
		baseController = new WelcomeController(this);
	}
}
