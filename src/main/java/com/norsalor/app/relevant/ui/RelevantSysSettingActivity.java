/*
 * Hosts the settings screen, setting the layout before creating the controller that looks up and
 * fills its views by id.
 */
package com.norsalor.app.relevant.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

/**
 * 个人中心-设置界面
 */
public class RelevantSysSettingActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relevant_sys_setting_act);
		baseController = new RelevantSysSettingController(this);

	}
}
