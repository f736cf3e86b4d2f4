/*
 * Sets the lottery_record_act layout, then stores a new LotteryRecordController for this activity
 * in the inherited baseController field.
 */
package com.norsalor.app.home.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

public class LotteryRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_record_act);
        baseController = new LotteryRecordController(this);
    }
}
