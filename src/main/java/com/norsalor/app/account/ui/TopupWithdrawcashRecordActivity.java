/*
 * Hosts the top-up and withdrawal record screen: it inflates topup_withdrawcash_record_act and
 * installs a TopupWithdrawcashRecordController built on this activity as baseController.
 */
package com.norsalor.app.account.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

public class TopupWithdrawcashRecordActivity extends BaseActivity{

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.topup_withdrawcash_record_act);
            baseController = new TopupWithdrawcashRecordController(this);
        }
    }
