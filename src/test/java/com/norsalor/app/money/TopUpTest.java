/*
 * Drives the top-up screen end to end under Robolectric, against a stub server whose shared state
 * each test seeds and later inspects under that state's lock. A test opens the screen from the
 * account tab and picks a bank by calling the picker page's JavaScript bridge directly. It hands
 * the picker's result back through a pause, result and resume, then plays the payment page's part
 * itself by posting the app's form with pay(). Gateway approval is switched on only around one
 * post, so the first attempt shows that an unpaid answer leaves the balance and records untouched.
 */
package com.norsalor.app.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.WebViewActivity;
import com.norsalor.app.account.ui.BankPickActivity;
import com.norsalor.app.account.ui.TopUpActivity;
import com.norsalor.app.account.ui.TopUpController;
import com.norsalor.app.invest.ui.InvestGoToHuiFuActivity;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;
import com.norsalor.stub.State;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class TopUpTest {

    @Before
    public void freshProcess() {
        // The bank picked last time lives in a static until the top-up screen is destroyed; each
        // test stands for a fresh start of the app.
        TopUpController.selectBank = "";
    }

    @Test
    public void topUpWithABankFromThePickerPageIsPaidOnlyWhenTheGatewayApproves() throws Exception {
        State.User u = AppSteps.loggedIn("13900070301");
        // Seeded under the same lock the record checks at the end take.
        synchronized (Host.server().state) {
            u.balance = 200;
            u.authenticated = true;
        }
        Activity home = AppSteps.home();
        Activity topUp = openTopUp(home);
        // The seeded balance of 200 is shown with two decimals.
        assertEquals("¥200.00", AppSteps.text(topUp, R.id.tv_account_balance));

        // No card: the bank picker page, whose script hands back the chosen bank's code.
        AppSteps.click(topUp, R.id.rl_bank_noinfo);
        Activity pick = Host.follow();
        assertTrue(pick instanceof BankPickActivity);
        WebView web = (WebView) pick.findViewById(R.id.bankwebview);
        // The picker loads its page asynchronously, so the test waits for a loaded URL before
        // fetching it; otherwise get() would be handed null.
        assertTrue(Host.waitUntil(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null));
        String page = get(Shadows.shadowOf(web).getLastLoadedUrl());
        // The page itself is the failure message, so a missing bank option or bridge call shows
        // what the page did contain.
        assertTrue(page, page.contains("value=\"CMB\"") && page.contains("AndroidWebView.showInfoFromJs("));
        // Calls the bridge as the page's script would, with the code CMB; the picker then finishes
        // with that code as its result.
        js(web, "AndroidWebView", "showInfoFromJs", "CMB");
        assertTrue(pick.isFinishing());
        // The top-up screen learns the bank only through this result, so it has to be delivered
        // before the bank label can change.
        returnTo(topUp, Shadows.shadowOf(pick).getResultCode(), Shadows.shadowOf(pick).getResultIntent());
        assertEquals("招商银行", AppSteps.text(topUp, R.id.tv_select_bank));

        // The gateway as it is: unpaid, nothing changes.
        AppSteps.type(topUp, R.id.et_top_up_money, "300");
        AppSteps.click(topUp, R.id.btn_top_up_now);
        Activity pay = Host.follow();
        assertTrue(pay instanceof WebViewActivity);
        assertEquals("充值", AppSteps.text(pay, R.id.tv_web_title));
        // With approval off the gateway answers with its unpaid page, and returnHome then lands on
        // the account tab.
        assertTrue(pay(pay).contains("未支付"));
        Activity back = returnHome(pay);
        // The usable balance reloads asynchronously, so the test waits until it reads 200 again
        // instead of checking once.
        assertTrue(Host.waitUntil(() -> AppSteps.text(back, R.id.tv_account_usable).equals("¥ 200.00")));

        // Approved by this test: the money comes in with a recharge record.
        AppSteps.click(topUp, R.id.btn_top_up_now);
        Activity pay2 = Host.follow();
        // Set after the payment page opens and before the form is posted; the finally restores the
        // default even when the assertion fails, so later steps and tests see an unpaying gateway.
        Host.server().state.setGatewayApproves(true);
        try {
            assertTrue(pay(pay2).contains("支付成功"));
        } finally {
            Host.server().state.setGatewayApproves(false);
        }
        Activity back2 = returnHome(pay2);
        // 200 seeded plus the approved 300 gives 500.
        assertTrue(Host.waitUntil(() -> AppSteps.text(back2, R.id.tv_account_usable).equals("¥ 500.00")));
        synchronized (Host.server().state) {
            JSONObject last = u.records.get(u.records.size() - 1);
            assertEquals("recharge", last.getString("type"));
            assertEquals(300, last.getDouble("amount"), 0);
            assertEquals("CMB", last.getString("bankcode"));
            // A single record proves the unpaid attempt wrote nothing.
            assertEquals(1, u.records.size());
        }
    }

    @Test
    public void amountChecksComeInOrderAndAnUnprovenNameLeadsToAuthentication() throws Exception {
        AppSteps.loggedIn("13900070302");
        Activity home = AppSteps.home();
        Activity topUp = openTopUp(home);

        // Each tap shows the first check that fails: empty and "." both count as no amount, 0.99
        // is under the 1 yuan minimum, and 1 passes the amount checks but meets the missing bank.
        AppSteps.click(topUp, R.id.btn_top_up_now);
        assertEquals("请输入充值金额", AppSteps.toast());
        AppSteps.type(topUp, R.id.et_top_up_money, ".");
        AppSteps.click(topUp, R.id.btn_top_up_now);
        assertEquals("请输入充值金额", AppSteps.toast());
        AppSteps.type(topUp, R.id.et_top_up_money, "0.99");
        AppSteps.click(topUp, R.id.btn_top_up_now);
        assertEquals("充值金额不能少于1元", AppSteps.toast());
        AppSteps.type(topUp, R.id.et_top_up_money, "1");
        AppSteps.click(topUp, R.id.btn_top_up_now);
        assertEquals("请选择银行", AppSteps.toast());

        AppSteps.click(topUp, R.id.rl_bank_noinfo);
        Activity pick = Host.follow();
        WebView web = (WebView) pick.findViewById(R.id.bankwebview);
        assertTrue(Host.waitUntil(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null));
        // The code nobank is refused with a toast and the picker stays open, so a real code can
        // follow on the same page.
        js(web, "AndroidWebView", "showInfoFromJs", "nobank");
        assertEquals("请选择一家银行", AppSteps.toast());
        js(web, "AndroidWebView", "showInfoFromJs", "ICBC");
        returnTo(topUp, Shadows.shadowOf(pick).getResultCode(), Shadows.shadowOf(pick).getResultIntent());

        AppSteps.click(topUp, R.id.btn_top_up_now);
        // This user was never seeded as authenticated, so a valid amount and bank lead away from
        // payment: the top-up screen closes and the next screen's form carries a real-name
        // request.
        assertEquals("您尚未实名认证，正在前往开通托管账户", AppSteps.toast());
        assertTrue(Host.waitUntil(topUp::isFinishing));
        Activity auth = Host.follow();
        assertTrue(auth instanceof InvestGoToHuiFuActivity);
        assertTrue(auth.getIntent().getStringExtra("postData").contains("what=realname"));
    }

    /**
     * Waits until the no-card row has a click listener, so no test taps it before the screen has
     * wired it.
     */
    private static Activity openTopUp(Activity home) throws Exception {
        AppSteps.click(home, R.id.ll_account);
        AppSteps.click(home, R.id.tv_account_topup);
        Activity topUp = Host.follow();
        assertTrue(topUp instanceof TopUpActivity);
        assertTrue(Host.waitUntil(() -> topUp.findViewById(R.id.rl_bank_noinfo).hasOnClickListeners()));
        return topUp;
    }

    /** Back from the picker: the result arrives, then the screen resumes. */
    private static void returnTo(Activity topUp, int resultCode, Intent data) throws Exception {
        // Takes the request the top-up screen made, so receiveResult can match the result to that
        // request's intent.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(topUp).getNextStartedActivityForResult();
        // Pause, result, resume follows Android's order, in which onActivityResult runs before
        // onResume, so work done on resume sees the new bank.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(topUp);
        Shadows.shadowOf(topUp).receiveResult(asked.intent, resultCode, data);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(topUp);
        Host.settle();
    }

    /** What the web page would do: posts the app's form to the gateway; returns the answer page. */
    private static String pay(Activity web) throws Exception {
        // The payment screen's intent carries both the gateway URL and the form; setDoOutput makes
        // the request a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(web.getIntent().getStringExtra("url")).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(web.getIntent().getStringExtra("postData").getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes the whole body one token; an empty body would make next()
            // throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The gateway's answer page calls showResult.showResult(): the account tab opens. */
    private static Activity returnHome(Activity web) throws Exception {
        // No extra arguments, so js looks up the bridge's no-argument showResult.
        js((WebView) web.findViewById(R.id.wv_webview), "showResult", "showResult");
        assertTrue(web.isFinishing());
        Activity home = Host.follow();
        assertTrue(home instanceof HomeFragActivity);
        // Pager index 2 is the account tab the answer page sends the user to.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_home)).getCurrentItem());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_account_info).getVisibility());
        return home;
    }

    private static void js(WebView web, String name, String method, String... args) throws Exception {
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface(name);
        // Every bridge argument is a String, so the parameter types are built to match and
        // getMethod finds that exact overload; with no arguments it selects the no-argument
        // method.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        java.lang.reflect.Method m = bridge.getClass().getMethod(method, types);
        // Lets the call go through even when the bridge's class is not public.
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        // Settles so the bridge call's effects are in place before the caller checks whether the
        // screen finished.
        Host.settle();
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
