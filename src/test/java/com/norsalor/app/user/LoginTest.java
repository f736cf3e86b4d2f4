/*
 * Tests login from the home tab against the stub server. A successful login stores the session in
 * preferences and returns to home, while repeated failures bring in a picture code that must then
 * match. openLogin() starts each test from home with nobody logged in and taps the login link.
 */
package com.norsalor.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.LoginActivity;
import com.norsalor.app.R;
import com.norsalor.app.verifycode.Code;
import com.norsalor.common.util.CommUtils;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;
import com.norsalor.stub.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginFromTheHomeTabSavesTheSessionAndHomeShowsTheUserLoggedIn() throws Exception {
        State.User u = AppSteps.user("13911110001", "secret01");
        Activity login = openLogin();

        AppSteps.type(login, R.id.et_login_user, "13911110001");
        AppSteps.click(login, R.id.btn_login);
        // No password has been typed yet, so the login is refused with login_text7.
        assertEquals(login.getString(R.string.login_text7), AppSteps.toast());

        AppSteps.type(login, R.id.et_login_password, "secret01");
        AppSteps.click(login, R.id.btn_login);
        assertEquals("登录成功", AppSteps.toast());
        // userId is stored as the decimal text of the user's numeric id.
        assertEquals(String.valueOf(u.id), CommUtils.getPreference("userId"));
        assertEquals(u.token, CommUtils.getPreference("token"));
        assertEquals(u.username, CommUtils.getPreference("userName"));
        assertTrue(login.isFinishing());

        Activity home = Host.follow();
        assertTrue(home instanceof HomeFragActivity);
        // The login/register link hides once home sees a session.
        assertEquals(View.GONE, home.findViewById(R.id.tv_login_register).getVisibility());
    }

    @Test
    public void fromTheSixthFailureThePictureCodeIsAskedAndChecked() throws Exception {
        AppSteps.user("13911110002", "secret02");
        Activity login = openLogin();
        View verifyRow = login.findViewById(R.id.ll_verify);
        AppSteps.type(login, R.id.et_login_user, "13911110002");
        AppSteps.type(login, R.id.et_login_password, "wrong");
        // The first five wrong passwords only toast and leave the verify row hidden; the loop
        // index names the attempt in a failure.
        for (int i = 1; i <= 5; i++) {
            AppSteps.click(login, R.id.btn_login);
            assertEquals("用户名或密码错误", AppSteps.toast());
            assertEquals("failure " + i, View.GONE, verifyRow.getVisibility());
        }
        // The sixth failure is the first one to show the picture-code row.
        AppSteps.click(login, R.id.btn_login);
        assertEquals(View.VISIBLE, verifyRow.getVisibility());

        // The right password alone no longer logs in: the code on the picture is wanted too.
        AppSteps.type(login, R.id.et_login_password, "secret02");
        AppSteps.click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.login_text9), AppSteps.toast());
        AppSteps.type(login, R.id.et_login_verify, "????");
        AppSteps.click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.login_text9), AppSteps.toast());
        // The token preference is still empty, so neither the missing nor the wrong code let a
        // session through.
        assertEquals("", CommUtils.getPreference("token"));

        // Takes the code from the app's own generator and types it in lower case, which is
        // accepted, so the comparison ignores case.
        AppSteps.type(login, R.id.et_login_verify, Code.getInstance().getCode().toLowerCase());
        AppSteps.click(login, R.id.btn_login);
        assertEquals("登录成功", AppSteps.toast());
        // A successful login hides the picture-code row again.
        assertEquals(View.GONE, verifyRow.getVisibility());
        assertTrue(Host.follow() instanceof HomeFragActivity);
    }

    /** Home tab, then its login link. */
    private static Activity openLogin() throws Exception {
        Activity home = AppSteps.home();
        // The link is visible only while nobody is logged in, so this check guards the starting
        // state.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_login_register).getVisibility());
        home.findViewById(R.id.tv_login_register).performClick();
        Activity login = Host.follow();
        assertTrue(login instanceof LoginActivity);
        return login;
    }
}
