/*
 * Checks that MyAccountActivity sums the records seeded on the server for one user into its money,
 * red packet and credit figures. It also checks that the red packet and credit rows each open a
 * SubPageFragActivity with the right title and content. The records are added under the server
 * state lock before the screen is reached from the home tab, so the first load already sees them.
 */
package com.norsalor.app.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norsalor.app.R;
import com.norsalor.app.SubPageFragActivity;
import com.norsalor.app.account.ui.MyAccountActivity;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;
import com.norsalor.stub.ProfilePaths;
import com.norsalor.stub.State;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    @Test
    public void myAccountShowsTheFiguresOfWhatTheUserDidAndOpensRedPacketsAndCredits() throws Exception {
        State.User u = AppSteps.loggedIn("13900070201");
        synchronized (Host.server().state) {
            // Settled (loan 1006 repaid), repaying (1005) and tendering (1001) investments.
            u.records.add(invest(1006, "2000.00", "29.59"));
            u.records.add(invest(1006, "1000.00", "14.79"));
            u.records.add(invest(1005, "1000.00", "130.19"));
            u.records.add(invest(1001, "500.00", "14.80"));
            u.records.add(new JSONObject().put("type", "donate").put("amount", 50).put("state", 1));
            u.records.add(new JSONObject().put("type", "donate").put("amount", 20.5).put("state", 1));
            ProfilePaths.addRed(u, "10.00", "注册红包", 30);
            ProfilePaths.addRed(u, "5.50", "投资红包", 30);
            // Marked RED_USED, so this packet must count in neither the packet number nor the
            // packet sum.
            ProfilePaths.addRed(u, "8.00", "已用红包", 30).put("rsstate", ProfilePaths.RED_USED);
            u.score = 350;
        }
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.ll_account);
        AppSteps.click(home, R.id.tv_account_my);
        Activity my = Host.follow();
        assertTrue(my instanceof MyAccountActivity);

        assertTrue(Host.waitUntil(() -> AppSteps.text(my, R.id.tv_user_name).equals(u.username + "，您好")));
        // Loan 1006 gives 2000 + 1000 = 3000 received and 29.59 + 14.79 = 44.38 interest. Loans
        // 1005 and 1001 give 1000 + 500 = 1500 pending and 130.19 + 14.80 = 144.99. Donations give
        // 50 + 20.5 = 70.50. The two unused packets give 10.00 + 5.50 = 15.50.
        assertEquals("¥ 3000.00", AppSteps.text(my, R.id.tv_recevied_money));
        assertEquals("¥ 44.38", AppSteps.text(my, R.id.tv_recevied_interest));
        assertEquals("¥ 1500.00", AppSteps.text(my, R.id.tv_will_money));
        assertEquals("¥ 144.99", AppSteps.text(my, R.id.tv_will_interest));
        assertEquals("¥ 70.50", AppSteps.text(my, R.id.tv_love_money));
        assertEquals("2个", AppSteps.text(my, R.id.tv_bonus_count));
        assertEquals("¥ 15.50", AppSteps.text(my, R.id.tv_bonus_money));
        assertEquals("350分", AppSteps.text(my, R.id.tv_credits));

        AppSteps.click(my, R.id.ll_bonus);
        Activity reds = Host.follow();
        assertTrue(reds instanceof SubPageFragActivity);
        // The packet list fills asynchronously, so the test waits for a seeded title before
        // checking the page title.
        assertTrue(Host.waitUntil(() -> Host.visibleTexts(reds).contains("注册红包")));
        assertEquals("我的红包", AppSteps.text(reds, R.id.tv_subpage_title));

        AppSteps.click(my, R.id.ll_credits);
        Activity credits = Host.follow();
        assertTrue(credits instanceof SubPageFragActivity);
        assertEquals("我的积分", AppSteps.text(credits, R.id.tv_subpage_title));
        // The credits page shows the bare score with no unit, unlike the "350分" on the account
        // screen.
        assertTrue(Host.waitUntil(() -> AppSteps.text(credits, R.id.tv_credits).equals("350")));
    }

    /**
     * Amount and earnings are put as strings with two decimals, in the form the screens display
     * them.
     */
    private static JSONObject invest(int loanId, String amount, String earnings) throws Exception {
        return new JSONObject().put("type", "invest").put("loanid", loanId).put("amount", amount)
                .put("expectedearnings", earnings).put("time", "2026-01-05 10:00:00");
    }
}
