/*
 * Shows the invest_goto_huifu layout and gives the screen's behaviour to an
 * InvestGoToHuiFuController created with this activity.
 */
package com.norsalor.app.invest.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

public class InvestGoToHuiFuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invest_goto_huifu);
        baseController = new InvestGoToHuiFuController(this);
    }

}
