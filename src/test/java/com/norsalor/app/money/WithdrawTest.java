/*
 * Covers withdrawing to the bound card and binding a card through the gateway, against the stub
 * server whose state each test seeds under its lock. Each test opens the withdraw screen from the
 * account tab and waits for its card lookup to end. It then plays the web page's part by posting
 * the app's form with pay() and calling the answer page's showResult bridge with returnHome().
 * Gateway approval is switched on only around each post and switched back in a finally block. The
 * checks cover the order of the screen's refusals and how a card bound at the gateway shows on
 * both money screens.
 */
package com.norsalor.app.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.SubPageFragActivity;
import com.norsalor.app.WebViewActivity;
import com.norsalor.app.account.ui.PersonalSettingsActivity;
import com.norsalor.app.account.ui.TopUpActivity;
import com.norsalor.app.account.ui.WithdrawCashActivity;
import com.norsalor.app.invest.ui.InvestGoToHuiFuActivity;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;
import com.norsalor.stub.State;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Withdrawing to the bound card, and binding a card through the gateway. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @Test
    public void withdrawToTheBoundCardTakesTheMoneyOnceTheGatewayApproves() throws Exception {
        State.User u = AppSteps.loggedIn("13900070401");
        synchronized (Host.server().state) {
            u.balance = 800;
            // The card is a JSON object with the bank code, name and full number the screens read.
            u.card = new JSONObject().put("bankcode", "CCB").put("bankname", "中国建设银行").put("cardno", "6227001234567890");
        }
        Activity home = AppSteps.home();
        Activity withdraw = openWithdraw(home);
        // The most that can be withdrawn is the whole seeded balance of 800.
        assertEquals("800.00", AppSteps.text(withdraw, R.id.tv_most_count));
        // Only the last four digits of the card number appear, followed by the bank name.
        assertEquals("提现到银行卡（尾号7890)中国建设银行", AppSteps.text(withdraw, R.id.tv_bank_info));

        AppSteps.type(withdraw, R.id.et_withdraw_money, "300.50");
        AppSteps.click(withdraw, R.id.btn_withdraw_cash);
        Activity pay = Host.follow();
        assertTrue(pay instanceof WebViewActivity);
        assertEquals("提现", AppSteps.text(pay, R.id.tv_web_title));
        // Turned on after the payment page opens and before the post; the finally restores the
        // default even if the assertion fails.
        Host.server().state.setGatewayApproves(true);
        try {
            assertTrue(pay(pay).contains("支付成功"));
        } finally {
            Host.server().state.setGatewayApproves(false);
        }
        Activity back = returnHome(pay, R.id.wv_webview);
        // 800 minus 300.50 leaves 499.50, once the account tab has reloaded.
        assertTrue(Host.waitUntil(() -> AppSteps.text(back, R.id.tv_account_usable).equals("¥ 499.50")));
        synchronized (Host.server().state) {
            JSONObject last = u.records.get(u.records.size() - 1);
            assertEquals("withdraw", last.getString("type"));
            assertEquals(300.5, last.getDouble("amount"), 0);
            // The record keeps the full card number, not the tail shown on screen.
            assertEquals("6227001234567890", last.getString("cardno"));
        }
    }

    @Test
    public void withdrawChecksTheCardThenAnEmptyAmountThenTheBalanceThenTheMinimum() throws Exception {
        State.User u = AppSteps.loggedIn("13900070402");
        synchronized (Host.server().state) {
            u.balance = 50;
        }
        Activity home = AppSteps.home();
        Activity noCard = openWithdraw(home);
        // With no card even a valid amount of 10 is refused, and the no-card row leads to the
        // top-up screen instead.
        AppSteps.type(noCard, R.id.et_withdraw_money, "10");
        AppSteps.click(noCard, R.id.btn_withdraw_cash);
        assertEquals("您还没有绑定银行卡", AppSteps.toast());
        AppSteps.click(noCard, R.id.rl_bank_noinfo);
        assertTrue(Host.follow() instanceof TopUpActivity);

        synchronized (Host.server().state) {
            u.card = new JSONObject().put("bankcode", "ABC").put("bankname", "中国农业银行").put("cardno", "6228480000001111");
        }
        // The card is read when the screen opens, so a fresh screen is opened after the card is
        // seeded.
        Activity withdraw = openWithdraw(home);
        // Refusals with a balance of 50: empty and "." count as no amount, 50.01 exceeds the
        // balance, 1.99 is within it but under the 2 yuan minimum, and 50 passes every check.
        AppSteps.click(withdraw, R.id.btn_withdraw_cash);
        assertEquals("请输入提现金额", AppSteps.toast());
        AppSteps.type(withdraw, R.id.et_withdraw_money, ".");
        AppSteps.click(withdraw, R.id.btn_withdraw_cash);
        assertEquals("请输入提现金额", AppSteps.toast());
        AppSteps.type(withdraw, R.id.et_withdraw_money, "50.01");
        AppSteps.click(withdraw, R.id.btn_withdraw_cash);
        assertEquals("提现金额不能超过可用余额", AppSteps.toast());
        AppSteps.type(withdraw, R.id.et_withdraw_money, "1.99");
        AppSteps.click(withdraw, R.id.btn_withdraw_cash);
        assertEquals("提现金额不能少于2元", AppSteps.toast());
        // A refused amount opens no screen.
        assertNull(Host.follow());
        AppSteps.type(withdraw, R.id.et_withdraw_money, "50");
        AppSteps.click(withdraw, R.id.btn_withdraw_cash);
        assertTrue(Host.follow() instanceof WebViewActivity);
    }

    @Test
    public void aCardBoundThroughTheGatewayShowsOnTopUpAndWithdraw() throws Exception {
        State.User u = AppSteps.loggedIn("13900070403");
        synchronized (Host.server().state) {
            u.authenticated = true;
            // The recharge record seeded with CMBC is the code the bound card is expected to carry
            // once the gateway approves.
            u.records.add(new JSONObject().put("type", "recharge").put("amount", 100).put("state", 1)
                    .put("time", "2026-02-01 09:00:00").put("bankcode", "CMBC"));
        }
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.ll_account);
        AppSteps.click(home, R.id.tv_account_settings);
        Activity settings = Host.follow();
        assertTrue(settings instanceof PersonalSettingsActivity);
        AppSteps.click(settings, R.id.ll_bank_mana);
        Activity bankManage = Host.follow();
        assertTrue(bankManage instanceof SubPageFragActivity);

        AppSteps.click(bankManage, R.id.tv_add_bank);
        // Adding a card closes the bank management screen and opens the gateway screen.
        assertTrue(bankManage.isFinishing());
        Activity gateway = Host.follow();
        assertTrue(gateway instanceof InvestGoToHuiFuActivity);
        Host.server().state.setGatewayApproves(true);
        try {
            assertTrue(pay(gateway).contains("支付成功"));
        } finally {
            Host.server().state.setGatewayApproves(false);
        }
        Activity back = returnHome(gateway, R.id.wv_invest_webview);

        String tail;
        synchronized (Host.server().state) {
            assertEquals("CMBC", u.card.getString("bankcode"));
            // The card number is set on the server side when the card is bound, so its last four
            // digits are read from state to build the expected labels.
            tail = u.card.getString("cardno").substring(u.card.getString("cardno").length() - 4);
        }
        AppSteps.click(back, R.id.tv_account_topup);
        Activity topUp = Host.follow();
        // The top-up screen fills in the card after opening, so the test waits for the card row to
        // show.
        assertTrue(Host.waitUntil(() -> topUp.findViewById(R.id.ll_bank_info).getVisibility() == View.VISIBLE));
        assertEquals("中国民生银行 尾号 " + tail, AppSteps.text(topUp, R.id.tv_bank_name));
        assertEquals(View.GONE, topUp.findViewById(R.id.rl_bank_noinfo).getVisibility());

        // openWithdraw taps the account tab itself, so it can start from the home screen the
        // gateway returned to.
        Activity withdraw = openWithdraw(back);
        assertEquals("提现到银行卡（尾号" + tail + ")中国民生银行", AppSteps.text(withdraw, R.id.tv_bank_info));
    }

    private static Activity openWithdraw(Activity home) throws Exception {
        AppSteps.click(home, R.id.ll_account);
        AppSteps.click(home, R.id.tv_account_withdraw);
        Activity withdraw = Host.follow();
        assertTrue(withdraw instanceof WithdrawCashActivity);
        // Ready when the query-money label is empty and the screen shows either a clickable
        // no-card row or the card info; either one means the card lookup has ended.
        assertTrue(Host.waitUntil(() -> AppSteps.text(withdraw, R.id.tv_query_money).isEmpty()
                && (withdraw.findViewById(R.id.rl_bank_noinfo).hasOnClickListeners()
                        || withdraw.findViewById(R.id.ll_bank_info).getVisibility() == View.VISIBLE)));
        return withdraw;
    }

    /** What the web page would do: posts the app's form to the gateway; returns the answer page. */
    private static String pay(Activity web) throws Exception {
        // The gateway URL and form come from the screen's intent; setDoOutput turns the request
        // into a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(web.getIntent().getStringExtra("url")).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(web.getIntent().getStringExtra("postData").getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The gateway's answer page calls showResult.showResult(): the account tab opens. */
    private static Activity returnHome(Activity web, int webViewId) throws Exception {
        // Takes the web view's id because the gateway screen and the payment screen use different
        // web views.
        Object bridge = Shadows.shadowOf((WebView) web.findViewById(webViewId)).getJavascriptInterface("showResult");
        // getMethod finds only public methods, here the no-argument showResult.
        bridge.getClass().getMethod("showResult").invoke(bridge);
        assertTrue(web.isFinishing());
        Activity home = Host.follow();
        assertTrue(home instanceof HomeFragActivity);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_account_info).getVisibility());
        return home;
    }
}
