/*
 * Shows the bank picker screen: it inflates bankpick_act and hands the screen to a new
 * BankPickController kept in baseController.
 */
package com.norsalor.app.account.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

public class BankPickActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bankpick_act);
        baseController = new BankPickController(this);
    }

}
