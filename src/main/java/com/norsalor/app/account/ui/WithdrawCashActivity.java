/*
 * Opens the withdrawal screen by loading its layout and giving the screen's logic to a
 * WithdrawCashController bound to this activity.
 */
package com.norsalor.app.account.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

/**
 * 提现
 */
public class WithdrawCashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_cash_act);
		baseController = new WithdrawCashController(this);
	}
}
