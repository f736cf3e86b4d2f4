/*
 * Shows the test_act layout and attaches a TestController, which maps its buttons to manager
 * calls.
 */
package com.norsalor.app;

import android.os.Bundle;

import com.norsalor.common.base.BaseActivity;

public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_act);
        baseController = new TestController(this);
    }

}
