/*
 * Shows the gesture lock screen: it inflates account_gesturelock_act and hands the screen to a new
 * GestureLockController kept in baseController.
 */
package com.norsalor.app.account.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

public class GestureLockActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_gesturelock_act);
        baseController = new GestureLockController(this);
    }

}
