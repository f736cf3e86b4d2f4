/*
 * Checks how the app keeps, loses and ends a session. AppSteps.loggedIn starts each test with a
 * user whose token the app holds. forget clears that token on the server only, so the app's next
 * request with its saved token is answered 202. Results are read from the login link's visibility
 * on the home screen and from the userId, token and userName preferences. safeOut finds the logout
 * item by its label in the more tab's grid and clicks it.
 */
package com.norsalor.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.SubPageFragActivity;
import com.norsalor.app.account.ui.PersonalSettingsActivity;
import com.norsalor.common.util.CommUtils;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;
import com.norsalor.stub.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Staying logged in across starts, the "202" answer to an unknown token, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void aSavedTokenTheServerKnowsKeepsTheSessionOnStart() throws Exception {
        State.User u = AppSteps.loggedIn("13911110020");
        Activity home = AppSteps.home();
        // settle lets the start-up token check finish, so the asserts see its outcome rather than
        // the state before it.
        Host.settle();
        assertEquals(View.GONE, home.findViewById(R.id.tv_login_register).getVisibility());
        assertEquals(u.token, CommUtils.getPreference("token"));
        assertEquals(String.valueOf(u.id), CommUtils.getPreference("userId"));
    }

    @Test
    public void aTokenTheServerDoesNotKnowClearsTheSessionOnStart() throws Exception {
        forget(AppSteps.loggedIn("13911110021"));
        Activity home = AppSteps.home();
        // waitUntil polls until the login link shows, because the session is cleared only once the
        // start-up requests are answered.
        assertTrue(Host.waitUntil(() -> home.findViewById(R.id.tv_login_register).getVisibility() == View.VISIBLE));
        // The home tab clears the user id, the account tab's own "202" sets it to "-1".
        assertTrue(CommUtils.getPreference("userId").matches("|-1"));
        assertEquals("", CommUtils.getPreference("token"));
        assertEquals("", CommUtils.getPreference("userName"));
    }

    @Test
    public void aScreenAnswered202LogsOutAndGoesHome() throws Exception {
        State.User u = AppSteps.loggedIn("13911110022");
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.ll_account);
        AppSteps.click(home, R.id.tv_account_settings);
        Activity settings = Host.follow();
        assertTrue(settings instanceof PersonalSettingsActivity);

        // The token is dropped after settings has opened, so the real-name screen's request is the
        // one that meets the unknown token.
        forget(u);
        AppSteps.click(settings, R.id.ll_real_name);
        Activity realName = Host.follow();
        assertTrue(realName instanceof SubPageFragActivity);
        Host.settle();
        // The 202 answer gives this toast, resets userId to -1, clears the token and then opens a
        // home screen.
        assertEquals("登录已失效，请重新登录", AppSteps.toast());
        assertEquals("-1", CommUtils.getPreference("userId"));
        assertEquals("", CommUtils.getPreference("token"));
        Activity again = Host.follow();
        assertTrue(again instanceof HomeFragActivity);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_login_register).getVisibility());
    }

    @Test
    public void logoutFromTheMoreTabEndsTheSessionOnBothSides() throws Exception {
        State.User u = AppSteps.loggedIn("13911110023");
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.ll_more);
        safeOut(home);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming the dialog sends the logout request, and settle waits for its answer.
        dialog.findViewById(R.id.btn_sure).performClick();
        Host.settle();

        assertEquals("退出成功", AppSteps.toast());
        // The server dropped the token as well, so the session ends on both sides.
        assertNull(u.token);
        assertEquals("-1", CommUtils.getPreference("userId"));
        assertEquals("", CommUtils.getPreference("token"));
        assertEquals("", CommUtils.getPreference("userName"));
        Activity again = Host.follow();
        assertTrue(again instanceof HomeFragActivity);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_login_register).getVisibility());

        // Logged out, the item only says so.
        AppSteps.click(again, R.id.ll_more);
        safeOut(again);
        // Once logged out, the item gives the relevant_text11 toast instead of the dialog.
        assertEquals(again.getString(R.string.relevant_text11), AppSteps.toast());
    }

    /** The platform ends the session on its side (as after a logout elsewhere). */
    private static void forget(State.User u) throws Exception {
        // The lock is the server state object, so the change cannot interleave with other code
        // holding that same lock.
        synchronized (Host.server().state) {
            u.token = null;
        }
    }

    /** The "more" tab's last item, 安全退出. */
    private static void safeOut(Activity home) throws InterruptedException {
        GridView grid = (GridView) home.findViewById(R.id.gv_relevant);
        // The logout item is the grid's last one; its label is checked first, so a change in order
        // fails here instead of clicking the wrong item.
        int last = grid.getAdapter().getCount() - 1;
        assertEquals(home.getString(R.string.safe_out), ((java.util.Map<?, ?>) grid.getAdapter().getItem(last)).get("text"));
        // performItemClick takes the item's view, its position and an id, and the position is
        // passed as the id.
        grid.performItemClick(grid.getChildAt(last), last, last);
        Host.settle();
    }
}
