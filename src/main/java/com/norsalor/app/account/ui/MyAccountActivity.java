/*
 * Shows the account summary screen: it inflates my_account_act and hands the screen to a new
 * MyAccountController kept in baseController.
 */
package com.norsalor.app.account.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

public class MyAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account_act);
        baseController = new MyAccountController(this);
    }

}
