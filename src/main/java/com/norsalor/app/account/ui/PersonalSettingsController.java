/*
 * Routes clicks on the personal settings screen to other screens. Most rows open
 * SubPageFragActivity with a pageFlag extra naming the subpage. The gesture password row instead
 * opens SettingGestureActivity with plain startActivity and no extras, and the return button
 * closes this screen.
 */
package com.norsalor.app.account.ui;

import android.content.Intent;
import android.view.View;

import com.norsalor.app.R;
import com.norsalor.app.SubPageFragActivity;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;

public class PersonalSettingsController extends BaseController {

    public PersonalSettingsController(BaseActivity act) {
        super(act);
    }

    /**
     * No views are looked up; this screen only reacts to clicks through onViewClick.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initEventListener() {
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
        case R.id.ib_return:
            currAct.finishDataActivity();
            break;
        // Each row builds its own Intent, and the pageFlag string tells SubPageFragActivity which
        // page to show: realName, mail_settings, bankManager, changeAccountPassword or
        // contactAddress.
        case R.id.ll_real_name:
            // 实名认证
            Intent intent = new Intent(currAct, SubPageFragActivity.class);
            intent.putExtra("pageFlag", "realName");
            currAct.startDataActivity(intent);
            break;
        case R.id.ll_mail_settings:
            // 邮箱设置
            Intent intent_mail = new Intent(currAct, SubPageFragActivity.class);
            intent_mail.putExtra("pageFlag", "mail_settings");
            currAct.startDataActivity(intent_mail);
            break;
        case R.id.ll_bank_mana:
            // 银行卡管理
            Intent intent_bankMana = new Intent(currAct, SubPageFragActivity.class);
            intent_bankMana.putExtra("pageFlag", "bankManager");
            currAct.startDataActivity(intent_bankMana);
            break;
        case R.id.ll_login_psw:
            // 登录密码
            Intent intent_loginPsw = new Intent(currAct, SubPageFragActivity.class);
            // Only the login password row adds a second extra, param set to account, alongside its
            // pageFlag.
            intent_loginPsw.putExtra("pageFlag", "changeAccountPassword");
            intent_loginPsw.putExtra("param", "account");
            currAct.startDataActivity(intent_loginPsw);
            break;
        case R.id.ll_gesture_psw:
            // 手势密码
            Intent intent_gesturePassword = new Intent(currAct, SettingGestureActivity.class);
            currAct.startActivity(intent_gesturePassword);
            break;
        case R.id.ll_contact_address:
            // 通讯共享
            Intent intent_contactAddress = new Intent(currAct, SubPageFragActivity.class);
            intent_contactAddress.putExtra("pageFlag", "contactAddress");
            currAct.startDataActivity(intent_contactAddress);
            break;
        // Views without a case are ignored.
        default:
            break;
        }
    }

}
