/*
 * Shows the subpage_act layout and then attaches a SubPageFragController, which picks and shows
 * the requested sub-page.
 */
package com.norsalor.app;

import android.os.Bundle;

import com.norsalor.common.base.BaseFragmentActivity;

public class SubPageFragActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subpage_act);
		baseController = new SubPageFragController(this);
	}

}
