/*
 * Drives the bank list screen. initView binds the list view to a BankListAdapter built with the
 * activity and its main handler. onViewClick closes the screen for both the return button and the
 * check-bank button.
 */
package com.norsalor.app.account.ui;

import android.view.View;
import android.widget.ListView;

import com.norsalor.app.R;
import com.norsalor.app.account.adapter.BankListAdapter;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;

public class BankListController extends BaseController {

    private ListView        showBankList;
    private BankListAdapter adapter;

    public BankListController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        showBankList = (ListView) currAct.findViewById(R.id.lv_show_bank_list);
        adapter = new BankListAdapter(currAct, mainHandler);
        showBankList.setAdapter(adapter);
    }

    @Override
    protected void initEventListener() {

    }

    @Override
    public void onViewClick(View v) {
        // Any other view id falls to the default case and does nothing.
        switch (v.getId()) {
        case R.id.ib_bank_list_return:
            // 返回
            currAct.finishDataActivity();
            break;
        case R.id.btn_check_bank:
            currAct.finishDataActivity();
            break;

        default:
            break;
        }
    }

}
