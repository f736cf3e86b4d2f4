/*
 * Sets the lottery_result_act layout, then stores a new LotteryResultController for this activity
 * in the inherited baseController field.
 */
package com.norsalor.app.home.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

public class LotteryResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_result_act);
        baseController = new LotteryResultController(this);
    }
}
