/*
 * Shows the real-name check screen: it inflates real_name_judge_act and hands the screen to a new
 * RealNameJudgeController kept in baseController.
 */
package com.norsalor.app.account.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

public class RealNameJudgeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.real_name_judge_act);
        baseController = new RealNameJudgeController(this);
    }

}
