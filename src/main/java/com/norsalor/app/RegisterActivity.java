/*
 * Shows the register_act layout and then attaches a RegisterController as baseController, which
 * handles the screen's logic.
 */
package com.norsalor.app;

import android.os.Bundle;

import com.norsalor.common.base.BaseActivity;

public class RegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_act);
        baseController = new RegisterController(this);
    }

}
