/*
 * Hosts the contact-us screen: it sets the layout first, then creates the controller that looks up
 * those views and handles taps on them.
 */
package com.norsalor.app.relevant.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

/**
 * 联系我们界面
 */
public class RelevantContactUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relevant_contactus_act);
		baseController = new RelevantContactUsController(this);
	}

}
