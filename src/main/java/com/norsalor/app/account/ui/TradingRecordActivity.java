/*
 * Builds the trading record screen: inflates trading_record_act and attaches a
 * TradingRecordController as baseController.
 */
package com.norsalor.app.account.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

/** 交易记录 **/
public class TradingRecordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trading_record_act);
		baseController = new TradingRecordController(this);
	}

}
