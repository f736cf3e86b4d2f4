/*
 * Hosts the gesture-lock settings layout; SettingGestureController is created after setContentView
 * because its initView finds views in that layout.
 */
package com.norsalor.app.account.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

/**
 * 手势设置界面
 *
 */
public class SettingGestureActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_gesture_act);
		baseController = new SettingGestureController(this);
	}
}
