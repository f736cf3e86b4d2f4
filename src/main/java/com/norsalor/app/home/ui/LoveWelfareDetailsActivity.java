/*
 * Activity that shows the lovewelfare_details_act layout and builds a LoveWelfareDetailsController
 * on itself to run the screen.
 */
package com.norsalor.app.home.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

/**
 * description: 爱心详情
 */
public class LoveWelfareDetailsActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lovewelfare_details_act);
		baseController = new LoveWelfareDetailsController(this);
	}
}
