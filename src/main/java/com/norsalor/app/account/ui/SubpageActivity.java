/*
 * Hosts the account subpage layout for fragments; SubpageController fills its container from the
 * launching intent's pageFlag extra.
 */
package com.norsalor.app.account.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseFragmentActivity;

public class SubpageActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subpage_act);
		baseController = new SubpageController(this);
	}
}
