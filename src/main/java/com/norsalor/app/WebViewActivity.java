/*
 * Shows the web_view_act layout and attaches a WebViewController, which loads the page passed in
 * the Intent.
 */
package com.norsalor.app;

import android.os.Bundle;

import com.norsalor.common.base.BaseActivity;

public class WebViewActivity extends BaseActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_act);
		baseController = new WebViewController(this);
		
	}
	
	
}
