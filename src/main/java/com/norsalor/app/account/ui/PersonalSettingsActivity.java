/*
 * Shows the personal settings screen: it inflates personal_settings_act and hands the screen to a
 * new PersonalSettingsController kept in baseController.
 */
package com.norsalor.app.account.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

public class PersonalSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_settings_act);
        baseController = new PersonalSettingsController(this);
    }
}
