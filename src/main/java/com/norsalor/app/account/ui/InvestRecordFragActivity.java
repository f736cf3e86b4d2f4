/*
 * Shows the investment record screen: it inflates invest_record_frag_act and hands the screen to a
 * new InvestRecordController kept in baseController.
 */
package com.norsalor.app.account.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseFragmentActivity;

public class InvestRecordFragActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invest_record_frag_act);
        baseController = new InvestRecordController(this);
    }

}
