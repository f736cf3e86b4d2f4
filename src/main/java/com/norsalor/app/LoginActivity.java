/*
 * Activity of the login screen: it inflates login_act and leaves its views to LoginController.
 */
package com.norsalor.app;

import android.os.Bundle;

import com.norsalor.common.base.BaseActivity;

/**
 * 登录界面，由LoginController处理其控件
 */
public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_act);
		baseController = new LoginController(this);
	}

}
