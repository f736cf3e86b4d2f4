/*
 * Shows the image preview layout and hands its setup to an ImagePreviewController.
 */
package com.norsalor.app;

import android.os.Bundle;

import com.norsalor.common.base.BaseActivity;

public class ImagePreviewActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_preview_act);
		baseController = new ImagePreviewController(this);
	}
}
