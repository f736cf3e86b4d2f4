/*
 * Hosts the web sub-pages, setting the web view layout before creating the controller that looks
 * up and fills those views by id.
 */
package com.norsalor.app.relevant.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

/**
 * 子页面父activity
 */
public class RelevantItemActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relevant_item_webview_act);
		baseController = new RelevantItemController(this);
	}

}
