/*
 * Sets the love_welfare_act layout, then stores a new LoveWelfareController for this activity in
 * the inherited baseController field.
 */
package com.norsalor.app.home.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

public class LoveWelfareActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_welfare_act);
		baseController = new LoveWelfareController(this);
	}
}
