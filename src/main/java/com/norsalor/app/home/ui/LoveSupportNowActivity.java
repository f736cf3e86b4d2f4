/*
 * Sets the love_support_now_act layout, then stores a new LoveSupportNowController for this
 * activity in the inherited baseController field.
 */
package com.norsalor.app.home.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

public class LoveSupportNowActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_support_now_act);
		baseController = new LoveSupportNowController(this);
	}
}
