/*
 * Shows the bank list screen: it inflates bank_list_act and hands the screen to a new
 * BankListController kept in baseController.
 */
package com.norsalor.app.account.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

public class BankListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_list_act);
        baseController = new BankListController(this);
    }

}
