/*
 * Handles taps on the contact-us screen. The return button closes the activity. The hotline button
 * starts a direct phone call to the number kept in the app's string resources.
 */
package com.norsalor.app.relevant.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;

/**
 * 联系我们
 */
public class RelevantContactUsController extends BaseController {

	public RelevantContactUsController(BaseActivity act) {
		super(act);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initEventListener() {

	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.ib_contactus_return:

			currAct.finishDataActivity();

			break;
		case R.id.btn_call_hotline:
			Intent intent = new Intent();
			// ACTION_CALL dials at once instead of opening the dialer, so Android requires the
			// CALL_PHONE permission for it.
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:"+currAct.getResources().getString(R.string.hotline_number)));
			currAct.startActivity(intent);
			break;
		}
	}
}
