/*
 * Shows the top-up layout and gives its behaviour to TopUpController, created after setContentView
 * so the controller works on that layout.
 */
package com.norsalor.app.account.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

public class TopUpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_up_act);
		baseController = new TopUpController(this);
	} 
}
