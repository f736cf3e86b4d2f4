/*
 * Checks the daily sign-in screen against server state, where HomePaths.TODAY fixes the server's
 * current day; it is set before each test and removed after, so other tests see the default. The
 * month grid's adapter puts two blank cells before day 1, so day d sits at index 2 + d - 1, and
 * cell builds a fresh view from the adapter for any index. Tests seed the user's score and
 * signDates on the server record, open the screen from the home tile, then compare both the screen
 * and the record after clicks.
 */
package com.norsalor.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norsalor.app.R;
import com.norsalor.app.home.ui.SignInActivity;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.HomePaths;
import com.norsalor.stub.Host;
import com.norsalor.stub.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Daily sign-in, on the stand-in's date 2025-07-16: July 2025 starts on a Tuesday, so the month
 * grid has two blank cells before the 1st.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setToday() throws Exception {
        // The value sits in the server's shared more map, so it must be cleared after the test.
        Host.server().state.more.put(HomePaths.TODAY, "2025-07-16");
    }

    @After
    public void clearToday() throws Exception {
        Host.server().state.more.remove(HomePaths.TODAY);
    }

    @Test
    public void signingInTodayAddsScoreAndMarksTheDayAndADoubleTapSignsOnlyOnce() throws Exception {
        State.User u = AppSteps.loggedIn("13900000531");
        u.score = 100;
        u.signDates.add("2025-07-01");
        Activity sign = openSignIn();
        assertEquals(sign.getString(R.string.signin_text3) + "100", AppSteps.text(sign, R.id.tv_integral));
        // One seeded day in this month gives a count of 1, padded with spaces.
        assertEquals(" 1 ", AppSteps.text(sign, R.id.tv_sign_count));

        // Two clicks at once must sign only once: the second gets the already-signed toast and the
        // score rises only by 10, from 100 to 110.
        sign.findViewById(R.id.btn_sign).performClick();
        sign.findViewById(R.id.btn_sign).performClick();
        assertTrue(Host.waitUntil(() -> AppSteps.text(sign, R.id.tv_sign_count).equals(" 2 ")));
        Host.settle();
        assertTrue(ShadowToast.showedToast("签到成功，获得10积分"));
        assertTrue(ShadowToast.showedToast("今日已签到，明天再来吧"));
        assertEquals(110, u.score);
        assertEquals(sign.getString(R.string.signin_text3) + "110", AppSteps.text(sign, R.id.tv_integral));
        assertEquals(sign.getString(R.string.signin_text10), AppSteps.text(sign, R.id.btn_sign));
        // After signing, the button shows signin_text10 and stops taking clicks.
        assertFalse(sign.findViewById(R.id.btn_sign).isClickable());
        // Index 2 + 16 - 1 = 17 is today's cell, now marked signed.
        assertEquals(View.VISIBLE, cell(sign, 2 + 16 - 1).findViewById(R.id.iv_dayyes).getVisibility());
        // Signing in also adds a reward message as the newest in the user's record.
        assertEquals("签到奖励", u.messages.get(u.messages.size() - 1).getString("sysmessagetitle"));
    }

    @Test
    public void theMonthGridFollowsSignDateAndSignDaysAndTheGiftsTheirStates() throws Exception {
        State.User u = AppSteps.loggedIn("13900000532");
        u.score = 0;
        // One date falls in the previous month, so only three count and only days 1, 2 and 10 are
        // marked.
        for (String d : new String[] {"2025-06-30", "2025-07-01", "2025-07-02", "2025-07-10"}) {
            u.signDates.add(d);
        }
        Activity sign = openSignIn();
        assertEquals("2025" + sign.getString(R.string.signin_text4) + "7" + sign.getString(R.string.signin_text5),
                AppSteps.text(sign, R.id.tv_date_now));
        assertEquals(" 3 ", AppSteps.text(sign, R.id.tv_sign_count));
        GridView days = (GridView) sign.findViewById(R.id.gv_day);
        // Two blank cells plus 31 days give 33 cells.
        assertEquals(2 + 31, days.getAdapter().getCount());
        // Index 1 is the second blank, index 2 the 1st and index 32 the 31st.
        assertEquals("", day(sign, 1));
        assertEquals("1", day(sign, 2));
        assertEquals("31", day(sign, 32));
        for (int d = 1; d <= 31; d++) {
            boolean signed = d == 1 || d == 2 || d == 10;
            assertEquals("day " + d, signed ? View.VISIBLE : View.INVISIBLE,
                    cell(sign, 2 + d - 1).findViewById(R.id.iv_dayyes).getVisibility());
        }
        // Today's cell draws its number in blue.
        assertEquals(sign.getResources().getColor(R.color.blue),
                ((TextView) cell(sign, 2 + 16 - 1).findViewById(R.id.tv_day)).getCurrentTextColor());
        assertEquals("签到", AppSteps.text(sign, R.id.btn_sign));

        // The ib_sign7 gift only answers with the signin_text8 toast and adds nothing to the
        // score.
        AppSteps.click(sign, R.id.ib_sign7);
        assertEquals(sign.getString(R.string.signin_text8), AppSteps.toast());
        AppSteps.click(sign, R.id.ib_sign2);
        // The ib_sign2 gift adds 20, taking the score from 0 to 20; a second claim only shows
        // signin_text6.
        assertEquals("领取成功，获得20积分", AppSteps.toast());
        assertTrue(Host.waitUntil(() -> AppSteps.text(sign, R.id.tv_integral).endsWith("20")));
        AppSteps.click(sign, R.id.ib_sign2);
        assertEquals(sign.getString(R.string.signin_text6), AppSteps.toast());
        assertEquals(20, u.score);
    }

    @Test
    public void theMonthsSignCountComesWithTheLowercaseKeys() throws Exception {
        State.User u = AppSteps.loggedIn("13900000534");
        u.signDates.add("2025-07-01");
        u.signDates.add("2025-07-03");
        // The callback can only write into an effectively final local, so a one-slot array holds
        // whichever answer arrives.
        final Object[][] answer = new Object[1][];
        NorsaLorManagerFactory.getAccountManager().getViewSignCount(new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                answer[0] = msg;
            }

            @Override
            public void onFailed(Object... msg) {
                answer[0] = msg;
            }
        });
        assertTrue(Host.waitUntil(() -> answer[0] != null));
        // The second value is the count as a string: two days seeded, so "2".
        assertEquals("2", answer[0][1]);
    }

    @Test
    public void theTodayCellReusedForAnotherDayShowsThatDayPlain() throws Exception {
        AppSteps.loggedIn("13900000533");
        Activity sign = openSignIn();
        GridView days = (GridView) sign.findViewById(R.id.gv_day);
        // Today's view is passed as the recycled view for day 20 at index 21; the result must drop
        // today's blue text and background.
        View reused = days.getAdapter().getView(2 + 20 - 1, cell(sign, 2 + 16 - 1), days);
        TextView day = (TextView) reused.findViewById(R.id.tv_day);
        assertEquals("20", day.getText().toString());
        assertEquals(sign.getResources().getColor(R.color.greyBlack), day.getCurrentTextColor());
        assertNull(day.getBackground());
    }

    private static Activity openSignIn() throws Exception {
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.iv_sign_in);
        Activity sign = Host.follow();
        assertTrue(sign instanceof SignInActivity);
        // The adapter is set only once the month's data is in, so the grid is ready before any
        // cell is read.
        assertTrue(Host.waitUntil(() -> ((GridView) sign.findViewById(R.id.gv_day)).getAdapter() != null));
        return sign;
    }

    /** The month grid's cell as the app's adapter draws it. */
    private static View cell(Activity sign, int i) {
        GridView days = (GridView) sign.findViewById(R.id.gv_day);
        // A null recycled view makes the adapter build a new cell, so its state comes from the
        // adapter's data alone.
        return days.getAdapter().getView(i, null, days);
    }

    private static String day(Activity sign, int i) {
        return ((TextView) cell(sign, i).findViewById(R.id.tv_day)).getText().toString();
    }
}
