package com.norsalor.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norsalor.app.R;
import com.norsalor.app.SubPageFragActivity;
import com.norsalor.app.account.ui.PersonalSettingsActivity;
import com.norsalor.app.account.ui.SettingGestureActivity;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalSettingsTest {

    /** Logged in, the account tab's settings entry opens personal settings. */
    static Activity settings(String phone) throws Exception {
        AppSteps.loggedIn(phone);
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.ll_account);
        AppSteps.click(home, R.id.tv_account_settings);
        return Host.follow();
    }

    @Test
    public void eachSettingsRowOpensItsPage() throws Exception {
        Activity settings = settings("15888080001");
        assertTrue(settings instanceof PersonalSettingsActivity);
        int[] rows = {R.id.ll_real_name, R.id.ll_mail_settings, R.id.ll_bank_mana, R.id.ll_login_psw,
                R.id.ll_contact_address};
        int[] titles = {R.string.personal_text1, R.string.personal_text2, R.string.personal_text6,
                R.string.personal_text8, R.string.personal_text5};
        for (int i = 0; i < rows.length; i++) {
            AppSteps.click(settings, rows[i]);
            Activity page = Host.follow();
            assertTrue(page instanceof SubPageFragActivity);
            assertEquals(settings.getString(titles[i]), AppSteps.text(page, R.id.tv_subpage_title));
        }
        AppSteps.click(settings, R.id.ll_gesture_psw);
        assertTrue(Host.follow() instanceof SettingGestureActivity);
    }
}
