/*
 * Hosts the invest-now screen: it inflates invest_now_act and hands all behaviour to an
 * InvestNowController built on this activity.
 */
package com.norsalor.app.invest.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

/**
 * 立即投资Activity
 *
 */
public class InvestNowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invest_now_act);
        baseController = new InvestNowController(this);
    }
}
