/*
 * Drives the app through Robolectric against the server held by Host to cover two password paths:
 * recovering the password from the login screen with a picture code and an SMS code, and changing
 * it from personal settings after the old one is checked. Each step clicks or types through
 * AppSteps. Host.follow() then picks up the screen that the step started, and assertions read
 * toasts and the server's State.User record. The openLogin and popup helpers hold the navigation
 * and the window lookup that both tests rely on. Each test uses its own phone number, because the
 * server state is shared.
 */
package com.norsalor.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.LoginActivity;
import com.norsalor.app.R;
import com.norsalor.app.SubPageFragActivity;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;
import com.norsalor.stub.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Forgot password (from the login screen) and change password (from personal settings). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Test
    public void forgotPasswordWithPictureAndSmsCodeSetsANewOneTheOldNoLongerLogsIn() throws Exception {
        // The user exists on the server before the app starts, with the old password that the last
        // step must see refused.
        State.User u = AppSteps.user("13911110030", "oldpass30");
        Activity login = openLogin(AppSteps.home());
        AppSteps.click(login, R.id.tv_forget_password);
        // Host.follow() gives the activity the click started; the forgot-password check runs in
        // the generic sub-page activity, told apart only by its test_text4 title.
        Activity check = Host.follow();
        assertTrue(check instanceof SubPageFragActivity);
        assertEquals(check.getString(R.string.test_text4), AppSteps.text(check, R.id.tv_subpage_title));

        // Next with an empty phone number is refused with register_text8 before any request is
        // made.
        AppSteps.click(check, R.id.btn_next);
        assertEquals(check.getString(R.string.register_text8), AppSteps.toast());
        AppSteps.type(check, R.id.et_phone_num, "13911110030");
        AppSteps.click(check, R.id.tv_get_code);
        // The dialog shows its picture code as text in tv_code, so copying that text into
        // et_imagecode always answers it correctly.
        View pop = popup(check);
        ((TextView) pop.findViewById(R.id.et_imagecode)).setText(((TextView) pop.findViewById(R.id.tv_code)).getText());
        pop.findViewById(R.id.btn_queding).performClick();
        // settle lets the code request finish and its answer be delivered before the toast is
        // read.
        Host.settle();
        assertEquals("验证码已发送，请注意查收短信", AppSteps.toast());
        // The server records each code it sends by phone number, and this is how the test learns
        // the right SMS code.
        String sms = Host.server().state.sentCodes.get("13911110030");

        // A wrong code is tried first; the check screen must stay open and show the refusal.
        AppSteps.type(check, R.id.et_input_code, "000000");
        AppSteps.click(check, R.id.btn_next);
        assertEquals("短信验证码错误", AppSteps.toast());
        AppSteps.type(check, R.id.et_input_code, sms);
        AppSteps.click(check, R.id.btn_next);
        // The right code finishes the check screen and opens the change screen in its place.
        assertTrue(check.isFinishing());
        Activity change = Host.follow();
        assertEquals(change.getString(R.string.personal_text8), AppSteps.text(change, R.id.tv_subpage_title));
        // Reached this way, the old password field is hidden; the second test shows it visible
        // when the screen is reached from settings.
        assertEquals(View.GONE, change.findViewById(R.id.et_input_old_password).getVisibility());

        AppSteps.type(change, R.id.et_input_password, "newpass30");
        // Mismatched entries are refused with personal_text15, and only the matching retry gives
        // personal_text18 and stores the change.
        AppSteps.type(change, R.id.et_re_password, "newpass31");
        AppSteps.click(change, R.id.btn_confirm);
        assertEquals(change.getString(R.string.personal_text15), AppSteps.toast());
        AppSteps.type(change, R.id.et_re_password, "newpass30");
        AppSteps.click(change, R.id.btn_confirm);
        assertEquals(change.getString(R.string.personal_text18), AppSteps.toast());
        // u is the server's own record, so its password field shows the change was stored there.
        assertEquals("newpass30", u.password);

        // After the change the app lands on a home screen again; logging in from there shows the
        // old password refused and the new one accepted.
        login = openLogin(Host.follow());
        AppSteps.type(login, R.id.et_login_user, "13911110030");
        AppSteps.type(login, R.id.et_login_password, "oldpass30");
        AppSteps.click(login, R.id.btn_login);
        assertEquals("用户名或密码错误", AppSteps.toast());
        AppSteps.type(login, R.id.et_login_password, "newpass30");
        AppSteps.click(login, R.id.btn_login);
        assertEquals("登录成功", AppSteps.toast());
    }

    @Test
    public void changePasswordChecksTheOldOneByALoginThenChangesIt() throws Exception {
        State.User u = AppSteps.loggedIn("13911110031");
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.ll_account);
        AppSteps.click(home, R.id.tv_account_settings);
        Activity settings = Host.follow();
        AppSteps.click(settings, R.id.ll_login_psw);
        Activity change = Host.follow();
        assertEquals(View.VISIBLE, change.findViewById(R.id.et_input_old_password).getVisibility());

        AppSteps.type(change, R.id.et_input_password, "newpass31");
        AppSteps.type(change, R.id.et_re_password, "newpass31");
        AppSteps.click(change, R.id.btn_confirm);
        assertEquals(change.getString(R.string.personal_text16), AppSteps.toast());
        AppSteps.type(change, R.id.et_input_old_password, "nopass31");
        AppSteps.click(change, R.id.btn_confirm);
        assertEquals("用户名或密码错误", AppSteps.toast());
        assertEquals("pass1234", u.password);

        AppSteps.type(change, R.id.et_input_old_password, "pass1234");
        AppSteps.click(change, R.id.btn_confirm);
        assertEquals(change.getString(R.string.personal_text19), AppSteps.toast());
        assertEquals("newpass31", u.password);
        assertTrue(change.isFinishing());
    }

    /** The home tab's login link. */
    private static Activity openLogin(Activity home) throws Exception {
        // The login link is looked up on the home activity, so any other screen fails here rather
        // than with a null view.
        assertTrue(home instanceof HomeFragActivity);
        home.findViewById(R.id.tv_login_register).performClick();
        Activity login = Host.follow();
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    /** The picture code popup's content while it is shown, else null. */
    private static View popup(Activity a) {
        // The popup is not part of the activity's layout, so its view is searched among all views
        // the shadow window manager holds.
        ShadowWindowManagerImpl wm = Shadow.extract(a.getWindowManager());
        for (View v : wm.getViews()) {
            // The first view with a tv_code child is taken as the popup; once the popup closes no
            // such view remains, so null means it is gone.
            if (v.findViewById(R.id.tv_code) != null) {
                return v;
            }
        }
        return null;
    }
}
