/*
 * Checks the gesture lock end to end. It covers switching the lock on and off in settings, setting
 * a gesture drawn twice in the editor, the check when home starts with a gesture stored, and the
 * forgotten-gesture path through login. State lives in preferences: the key "false" holds the
 * on/off switch as "true" or "false", and "gesturePasswd" holds the gesture as the point digits
 * drawn. The static HomeFragController.isVerify records that the check passed. draw() turns a
 * digit string into touch events on the pattern view.
 */
package com.norsalor.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.HomeFragController;
import com.norsalor.app.LoginActivity;
import com.norsalor.app.R;
import com.norsalor.app.account.ui.SettingGestureActivity;
import com.norsalor.app.gestureLock.GestureEditActivity;
import com.norsalor.app.gestureLock.GestureVerifyActivity;
import com.norsalor.common.util.CommUtils;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Setting a gesture, the gesture settings, and the check when the app comes back. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    @Test
    public void gestureSettingsSwitchItOnAndSetAGestureDrawnTwice() throws Exception {
        AppSteps.loggedIn("13911110040");
        // Switched on earlier, but no gesture is stored.
        CommUtils.savePreference("false", "true");
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.ll_account);
        AppSteps.click(home, R.id.tv_account_settings);
        Activity personal = Host.follow();
        AppSteps.click(personal, R.id.ll_gesture_psw);
        Activity settings = Host.follow();
        assertTrue(settings instanceof SettingGestureActivity);
        assertEquals(settings.getString(R.string.gesture_text17), AppSteps.toast());
        CompoundButton onOff = (CompoundButton) settings.findViewById(R.id.csb_gesture_button);
        View change = settings.findViewById(R.id.rl_change_gesture);
        assertFalse(onOff.isChecked());
        assertEquals(View.INVISIBLE, change.getVisibility());

        AppSteps.click(settings, R.id.csb_gesture_button);
        assertTrue(onOff.isChecked());
        assertEquals("true", CommUtils.getPreference("false"));
        assertEquals(View.VISIBLE, change.getVisibility());

        AppSteps.click(settings, R.id.rl_change_gesture);
        Activity edit = Host.follow();
        assertTrue(edit instanceof GestureEditActivity);
        // Three points is too few: the tip asks for at least four, and the drawing is not kept.
        draw(edit, "123");
        assertEquals("至少连接4个点，请重新绘制", AppSteps.text(edit, R.id.tv_tip));
        draw(edit, "12369");
        assertEquals("请再次绘制手势密码", AppSteps.text(edit, R.id.tv_tip));
        // A different second drawing is refused. The first one, "12369", is kept, and the next
        // drawing matches it.
        draw(edit, "14789");
        assertEquals("与上一次绘制不一致，请重新绘制", AppSteps.text(edit, R.id.tv_tip));
        Host.advance(1300);
        draw(edit, "12369");
        assertEquals("手势密码设置成功", AppSteps.toast());
        assertEquals("12369", CommUtils.getPreference("gesturePasswd"));
        assertTrue(edit.isFinishing());
        // The editor only finishes; it starts no other activity.
        assertNull(Host.follow());

        AppSteps.click(settings, R.id.csb_gesture_button);
        assertFalse(onOff.isChecked());
        assertEquals("false", CommUtils.getPreference("false"));
        assertEquals(View.INVISIBLE, change.getVisibility());
    }

    @Test
    public void onReturnTheRightGestureGoesOnAWrongOneShowsTheMessage() throws Exception {
        Activity verify = startWithGesture("13911110041", "14789");
        TextView tip = (TextView) verify.findViewById(R.id.tv_tip);

        // "1478" is a prefix of the right gesture and still fails, so the page stays open and
        // isVerify stays false.
        draw(verify, "1478");
        assertEquals(verify.getString(R.string.gesture_text16), tip.getText().toString());
        assertFalse(verify.isFinishing());
        assertFalse(HomeFragController.isVerify);
        Host.advance(1300);
        draw(verify, "14763");
        assertEquals(verify.getString(R.string.gesture_text16), tip.getText().toString());
        assertFalse(verify.isFinishing());

        Host.advance(1300);
        draw(verify, "14789");
        assertEquals(verify.getString(R.string.gesture_text15), tip.getText().toString());
        assertTrue(HomeFragController.isVerify);
        assertTrue(verify.isFinishing());
    }

    @Test
    public void forgotGestureLeadsToLoginWhoseGesturePanelSetsANewOne() throws Exception {
        Activity verify = startWithGesture("13911110042", "14789");
        verify.findViewById(R.id.tv_reset).performClick();
        Activity login = Host.follow();
        assertTrue(login instanceof LoginActivity);

        AppSteps.type(login, R.id.et_login_user, "13911110042");
        AppSteps.type(login, R.id.et_login_password, "pass1234");
        AppSteps.click(login, R.id.btn_login);
        FrameLayout container = (FrameLayout) login.findViewById(R.id.fl_login_container);
        // After the password login the form (child 0) hides and the gesture panel (child 1) shows.
        // The stored gesture is cleared by then.
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, container.getChildAt(1).getVisibility());
        assertEquals("", CommUtils.getPreference("gesturePasswd"));

        AppSteps.click(login, R.id.btn_set_gesture_login);
        Activity edit = Host.follow();
        assertTrue(edit instanceof GestureEditActivity);
        draw(edit, "2589");
        // Two equal drawings set the new gesture, and the editor then opens the home activity.
        draw(edit, "2589");
        assertEquals("2589", CommUtils.getPreference("gesturePasswd"));
        assertTrue(Host.follow() instanceof HomeFragActivity);
    }

    /** A logged-in user with gesture lock on: the app's start asks for the gesture. */
    private static Activity startWithGesture(String phone, String gesture) throws Exception {
        AppSteps.loggedIn(phone);
        CommUtils.savePreference("gesturePasswd", gesture);
        CommUtils.savePreference("false", "true");
        // isVerify is static, so it is cleared here to make the home start ask for the gesture
        // whatever earlier steps left in it.
        HomeFragController.isVerify = false;
        AppSteps.home();
        // The started intent is peeked at first to check its class, and Host.follow then takes the
        // activity.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(GestureVerifyActivity.class.getName(), next.getComponent().getClassName());
        Activity verify = Host.follow();
        assertEquals(verify.getString(R.string.gesture_text14), AppSteps.text(verify, R.id.tv_gesture_title));
        return verify;
    }

    /** Draws a gesture with a finger through the points (1-9, row by row) of the code. */
    private static void draw(Activity a, String code) throws InterruptedException {
        ViewGroup container = (ViewGroup) a.findViewById(R.id.fl_gesture_container);
        View pad = ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        // The 3x3 grid is a square with side min(width, height), centred in the pad. cell > 0
        // proves the pad has been laid out.
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        assertTrue(cell > 0);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < code.length(); i++) {
            // Points 1 to 9 map to p = 0 to 8, at column p % 3 and row p / 3. For a 300 by 450
            // pad, cell is 100, the grid starts 75 down, and point 6 (p = 5) is touched at x 250,
            // y 225.
            int p = code.charAt(i) - '1';
            float x = (pad.getWidth() - cell * 3) / 2 + cell * (p % 3 + 0.5f);
            float y = (pad.getHeight() - cell * 3) / 2 + cell * (p / 3 + 0.5f);
            // One DOWN at the first point and one MOVE at each later point, all with the same
            // timestamp; the UP at the last point ends the drawing.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == code.length() - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Settles so the view's reaction to the drawing has run before the caller checks it.
        Host.settle();
    }
}
