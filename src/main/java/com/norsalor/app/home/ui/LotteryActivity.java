/*
 * Sets the lottery_act layout, then stores a new LotteryController built for this activity in the
 * inherited baseController field.
 */
package com.norsalor.app.home.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

public class LotteryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_act);
        baseController = new LotteryController(this);
    }
}
