/*
 * Checks the red packet and credits pages reached from the account tab through my account, against
 * user data added to the stub server state with ProfilePaths helpers. The red packet test seeds
 * three packets in different states and reads the texts of each visible list row. The credits
 * tests seed score entries, exchange score for a packet and check both the page and the server
 * state. An exchange costs 100 points for one 5.00 packet and is refused, with nothing changed,
 * when fewer points remain.
 */
package com.norsalor.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.norsalor.app.R;
import com.norsalor.app.account.ui.MyAccountActivity;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;
import com.norsalor.stub.ProfilePaths;
import com.norsalor.stub.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BenefitsTest {

    @Test
    public void myRedPacketsListsThePacketsWithTheirStates() throws Exception {
        State.User u = AppSteps.loggedIn("15888080201");
        synchronized (Host.server().state) {
            // Added in this order: one with -2, one with 30 then marked used, and one with 30 left
            // as added.
            ProfilePaths.addRed(u, "8.00", "抽奖红包", -2);
            ProfilePaths.addRed(u, "10.00", "投资红包", 30).put("rsstate", ProfilePaths.RED_USED);
            ProfilePaths.addRed(u, "5.00", "注册红包", 30);
        }
        Activity page = myAccountPage(R.id.ll_bonus);
        assertEquals(page.getString(R.string.account_text37), AppSteps.text(page, R.id.tv_subpage_title));

        // Rows come out newest first: the packet added last is row 0.
        List<List<String>> rows = rows(page, R.id.lv_red_packet);
        assertEquals(3, rows.size());
        assertTrue(rows.get(0).toString(), rows.get(0).containsAll(Arrays.asList(
                "¥ 5.00", "注册红包", u.reds.get(2).getString("rsclosetime"), page.getString(R.string.credits_text19))));
        assertTrue(rows.get(1).toString(), rows.get(1).containsAll(Arrays.asList(
                "¥ 10.00", "投资红包", page.getString(R.string.credits_text18))));
        assertTrue(rows.get(2).toString(), rows.get(2).containsAll(Arrays.asList(
                "¥ 8.00", "抽奖红包", page.getString(R.string.credits_text20))));
    }

    @Test
    public void myCreditsShowsTotalAndHistoryAndExchangesForARedPacket() throws Exception {
        State.User u = AppSteps.loggedIn("15888080202");
        synchronized (Host.server().state) {
            ProfilePaths.addScore(u, 10, "签到");
            ProfilePaths.addScore(u, 240, "抽奖奖励");
        }
        Activity page = myAccountPage(R.id.ll_credits);
        assertEquals(page.getString(R.string.account_text40), AppSteps.text(page, R.id.tv_subpage_title));
        assertEquals(u.username, AppSteps.text(page, R.id.tv_user_name));
        // 10 + 240 = 250 points.
        assertEquals("250", AppSteps.text(page, R.id.tv_credits));
        String unit = page.getString(R.string.credits_text21);
        List<List<String>> rows = rows(page, R.id.lv_credits);
        assertEquals(2, rows.size());
        // The latest entry comes first, each amount with a plus sign and the unit string.
        assertTrue(rows.get(0).toString(), rows.get(0).containsAll(Arrays.asList("抽奖奖励", "+240" + unit)));
        assertTrue(rows.get(1).toString(), rows.get(1).containsAll(Arrays.asList("签到", "+10" + unit)));

        AppSteps.click(page, R.id.btn_info_exchange);
        assertEquals(page.getString(R.string.personal_text12), AppSteps.toast());
        // One exchange takes 100 points, 250 − 100 = 150 both on screen and in state, and adds one
        // unused packet of 5.00.
        assertEquals("150", AppSteps.text(page, R.id.tv_credits));
        assertEquals(150, u.score);
        assertEquals(1, u.reds.size());
        assertEquals("5.00", u.reds.get(0).getString("rsvalidamount"));
        assertEquals(ProfilePaths.RED_UNUSED, u.reds.get(0).getInt("rsstate"));
    }

    @Test
    public void exchangeIsRefusedWhenTheScoreIsShortAndChangesNothing() throws Exception {
        State.User u = AppSteps.loggedIn("15888080203");
        synchronized (Host.server().state) {
            ProfilePaths.addScore(u, 199, "抽奖奖励");
        }
        Activity page = myAccountPage(R.id.ll_credits);
        AppSteps.click(page, R.id.btn_info_exchange);
        // 199 − 100 = 99 after the first exchange.
        assertEquals(page.getString(R.string.personal_text12), AppSteps.toast());
        assertEquals("99", AppSteps.text(page, R.id.tv_credits));

        AppSteps.click(page, R.id.btn_info_exchange);
        // 99 is below the 100 needed, so the second tap is refused and the score and packet count
        // stay as they were.
        assertEquals("积分不足，兑换红包需要100积分", AppSteps.toast());
        assertEquals("99", AppSteps.text(page, R.id.tv_credits));
        assertEquals(99, u.score);
        assertEquals(1, u.reds.size());
    }

    /** Account tab, my account, then its row. */
    private static Activity myAccountPage(int row) throws Exception {
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.ll_account);
        AppSteps.click(home, R.id.tv_account_my);
        Activity myAccount = Host.follow();
        assertTrue(myAccount instanceof MyAccountActivity);
        // The row id picks which page opens; the page is returned without a type check.
        AppSteps.click(myAccount, row);
        return Host.follow();
    }

    /** The texts of each row the list shows. */
    private static List<List<String>> rows(Activity page, int list) {
        ListView lv = (ListView) page.findViewById(list);
        List<List<String>> rows = new ArrayList<List<String>>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Only rows the list has laid out are read, so seeding more rows than fit on screen
            // would show fewer here.
            rows.add(Host.visibleTexts(lv.getChildAt(i)));
        }
        return rows;
    }
}
