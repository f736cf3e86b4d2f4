/*
 * Activity that shows the sign_in_act layout and builds a SignInController on itself to run the
 * screen.
 */
package com.norsalor.app.home.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

/**
 * description: 签到页面
 */
public class SignInActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in_act);
		baseController = new SignInController(this);
	}
}
