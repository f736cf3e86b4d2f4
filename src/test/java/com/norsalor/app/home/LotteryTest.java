/*
 * Robolectric tests of the lottery screens, reached from home through the sign-in screen. One test
 * turns 250 points into a draw, draws, and finds the prize in the records list. The other shows
 * that 99 points buy nothing and that a user with no draws sees the empty-records text. The stub
 * user's score is set directly, and the chance counter is compared as text that chances builds
 * from two string resources around the number.
 */
package com.norsalor.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalor.app.R;
import com.norsalor.app.home.ui.LotteryActivity;
import com.norsalor.app.home.ui.LotteryRecordActivity;
import com.norsalor.app.home.ui.LotteryResultActivity;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;
import com.norsalor.stub.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The lottery, reached from the sign-in screen: chances, score to chances, the draw and its records. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    @Test
    public void scoreBuysAChanceWhoseDrawShowsThePrizeThatTheRecordsList() throws Exception {
        State.User u = AppSteps.loggedIn("13900000541");
        u.score = 250;
        Activity lottery = openLottery();
        // A fresh user starts with no chances.
        assertEquals(chances(lottery, 0), AppSteps.text(lottery, R.id.btn_lucktimes));

        AppSteps.click(lottery, R.id.btn_lottery);
        // Drawing with no chances only shows a toast; no result screen is queued.
        assertEquals("您的抽奖次数不足，请先用积分兑换", AppSteps.toast());
        assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        AppSteps.click(lottery, R.id.btn_score2lucktime);
        // An exchange costs 100 points: 250 becomes 150, and the counter goes from 0 to 1.
        assertEquals("兑换成功，抽奖机会加1", AppSteps.toast());
        assertTrue(Host.waitUntil(() -> AppSteps.text(lottery, R.id.btn_lucktimes).equals(chances(lottery, 1))));
        assertEquals(150, u.score);

        AppSteps.click(lottery, R.id.btn_lottery);
        Host.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity result = Host.follow();
        assertTrue(result instanceof LotteryResultActivity);
        // The prize line must be one of the four levels, then a colon, then the prize; it is kept
        // to compare with the records.
        String prize = AppSteps.text(result, R.id.tv_lotteryresult).trim();
        assertTrue(prize, prize.matches("(一等奖|二等奖|三等奖|幸运奖)：.+"));
        // Tapping the result layout closes the result screen.
        AppSteps.click(result, R.id.ll_lottery_result);
        assertTrue(result.isFinishing());

        AppSteps.click(lottery, R.id.tv_lottery_records);
        Activity records = Host.follow();
        assertTrue(records instanceof LotteryRecordActivity);
        ListView list = (ListView) records.findViewById(R.id.ll_lottery_record);
        // The list wraps its adapter to add header or footer views, so the row count is read from
        // the wrapped adapter: one draw, one row.
        assertTrue(Host.waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1));
        // Position 0 is the list's header, so the single record is at position 1.
        View row = list.getAdapter().getView(1, null, list);
        // The record shows level and prize in two views whose joined text equals the result
        // screen's line.
        assertEquals(prize, text(row, R.id.tv_levels) + text(row, R.id.tv_prize));
        assertEquals(View.GONE, records.findViewById(R.id.tv_show_lottery_default).getVisibility());
    }

    @Test
    public void tooLittleScoreBuysNoChanceAndNoDrawsShowTheEmptyRecordsText() throws Exception {
        State.User u = AppSteps.loggedIn("13900000542");
        u.score = 99;
        Activity lottery = openLottery();
        AppSteps.click(lottery, R.id.btn_score2lucktime);
        // 99 points is one short of the 100 an exchange needs, so the score and the counter stay
        // as they were.
        assertEquals("积分不足，兑换一次抽奖机会需要100积分", AppSteps.toast());
        assertEquals(chances(lottery, 0), AppSteps.text(lottery, R.id.btn_lucktimes));
        assertEquals(99, u.score);

        AppSteps.click(lottery, R.id.tv_lottery_records);
        Activity records = Host.follow();
        // With no draws, the records screen shows its default text once loading ends.
        assertTrue(Host.waitUntil(() -> records.findViewById(R.id.tv_show_lottery_default).getVisibility() == View.VISIBLE));
    }

    /** Home, the sign-in tile, its lottery button. */
    private static Activity openLottery() throws Exception {
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.iv_sign_in);
        Activity sign = Host.follow();
        AppSteps.click(sign, R.id.btn_lottery);
        Activity lottery = Host.follow();
        assertTrue(lottery instanceof LotteryActivity);
        // Opening is complete once the counter has loaded, which the suffix resource marks.
        assertTrue(Host.waitUntil(() -> AppSteps.text(lottery, R.id.btn_lucktimes).endsWith(lottery.getString(R.string.lottery_text18))));
        return lottery;
    }

    private static String chances(Activity a, int n) {
        return a.getString(R.string.lottery_text17) + n + a.getString(R.string.lottery_text18);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
