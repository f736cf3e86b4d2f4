/*
 * Robolectric tests of donating to a charity project. The support screen is opened from the love
 * tile, the project's row and its donate button. It checks shares against the balance, requires
 * name, phone and address, and then hands an order to the payment gateway screen. The tests play
 * the gateway page by posting the order's form themselves, with the stub gateway told whether to
 * approve it, and then check balance, project totals and records in the stub state. The third test
 * points the support screen at a closed port to show what happens when its balance cannot load,
 * and restores the server property afterwards.
 */
package com.norsalor.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.account.ui.TradingRecordActivity;
import com.norsalor.app.home.ui.LoveSupportNowActivity;
import com.norsalor.app.invest.ui.InvestGoToHuiFuActivity;
import com.norsalor.app.invest.ui.InvestGoToHuiFuController;
import com.norsalor.model.home.vo.LoveVo;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.HomePaths;
import com.norsalor.stub.Host;
import com.norsalor.stub.State;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Supporting a charity project: shares, the controller's checks, the order and the payment gateway. */
@RunWith(RobolectricTestRunner.class)
public class LoveSupportNowTest {

    @Test
    public void supportingThreeSharesGoesThroughTheGatewayAndLandsInTheProjectAndTheUsersHistory() throws Exception {
        State.User u = donor("13900000521", 1000);
        JSONObject project = project(2003);
        double donated = project.getDouble("donated");
        Activity support = openSupport("孤寡老人助餐计划");
        // Project 2003 costs ¥20 a share; the balance and contact come from the donor set up
        // above.
        assertEquals("¥ 20" + support.getString(R.string.love_text27), AppSteps.text(support, R.id.tv_support_way));
        assertEquals("¥ 1000.00", AppSteps.text(support, R.id.tv_account_money));
        assertEquals("张三", AppSteps.text(support, R.id.tv_support_user_name));
        assertEquals("上海市浦东新区世纪大道1号", AppSteps.text(support, R.id.tv_support_address));

        // Zero shares is refused with its own toast.
        AppSteps.type(support, R.id.et_support_share, "0");
        assertEquals(support.getString(R.string.love_text29), AppSteps.toast());
        AppSteps.type(support, R.id.et_support_share, "3");
        // Three shares at 20 make 60.
        assertEquals("60", AppSteps.text(support, R.id.tv_support_money_account));
        AppSteps.click(support, R.id.btn_love_support_now);
        Activity gateway = next();
        assertTrue(gateway instanceof InvestGoToHuiFuActivity);
        // Submitting opens the gateway screen and closes the support screen.
        assertTrue(support.isFinishing());

        // The stub gateway approves only while this flag is on; it is switched off in finally so
        // other tests get unpaid orders.
        Host.server().state.setGatewayApproves(true);
        try {
            // Posts the order form that the app put into the gateway screen's extras, as the
            // gateway page would.
            post(gateway.getIntent().getStringExtra("url"), gateway.getIntent().getStringExtra("postData"));
        } finally {
            Host.server().state.setGatewayApproves(false);
        }
        WebView web = (WebView) gateway.findViewById(R.id.wv_invest_webview);
        ((InvestGoToHuiFuController.ShowResult) Shadows.shadowOf(web).getJavascriptInterface("showResult")).showResult();
        Activity home = Host.follow();
        assertTrue(home instanceof HomeFragActivity);
        // 1000 minus the 60 donated.
        assertEquals(940.0, u.balance, 0.001);
        assertEquals(donated + 60, project.getDouble("donated"), 0.001);
        JSONObject record = project.getJSONArray("records").getJSONObject(0);
        // The project records the donor with the middle four digits of the phone masked, and the
        // amount with two decimals.
        assertEquals("139****0521", record.getString("investor"));
        assertEquals("60.00", record.getString("investmoney"));

        // the donation in the user's trading records, under the love account
        AppSteps.click(home, R.id.tv_account_trading_record);
        Activity trading = next();
        assertTrue(trading instanceof TradingRecordActivity);
        ViewGroup sections = (ViewGroup) trading.findViewById(R.id.ll_container);
        // The records screen builds eight sections, and the one at index 6 is tapped open.
        assertTrue(Host.waitUntil(() -> sections.getChildCount() == 8));
        sections.getChildAt(6).findViewById(R.id.ll_record_parent).performClick();
        // The clock is moved on and pending work is run before the texts are read.
        Host.advance(500);
        Host.settle();
        List<String> texts = Host.visibleTexts(trading);
        // The donation appears as an outgoing amount.
        assertTrue(texts.toString(), texts.contains("- ¥ 60.00"));
    }

    @Test
    public void theControllerChecksBalanceNamePhoneAndAddressAndAnUnpaidOrderChangesNothing() throws Exception {
        State.User u = donor("13900000522", 100);
        Activity support = openSupport("留守儿童暖冬行动");
        AppSteps.type(support, R.id.et_support_share, "3");
        // With ¥100, three shares are too many: the box is cleared and the total falls back to 50.
        assertEquals(support.getString(R.string.love_text30), AppSteps.toast());
        assertEquals("", AppSteps.text(support, R.id.et_support_share));
        assertEquals("50", AppSteps.text(support, R.id.tv_support_money_account));

        int[] fields = {R.id.tv_support_user_name, R.id.tv_support_phone, R.id.tv_support_address};
        int[] messages = {R.string.love_text31, R.string.love_text32, R.string.love_text33};
        // Name, phone and address are blanked in turn. Each submit must show that field's message
        // and start nothing, and the value is typed back before the next field.
        for (int i = 0; i < fields.length; i++) {
            String kept = AppSteps.text(support, fields[i]);
            AppSteps.type(support, fields[i], "");
            AppSteps.click(support, R.id.btn_love_support_now);
            assertEquals(support.getString(messages[i]), AppSteps.toast());
            AppSteps.type(support, fields[i], kept);
        }
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);

        // With all fields filled, the order goes to the gateway, but the stub does not approve it,
        // so no money moves and no record is kept.
        AppSteps.click(support, R.id.btn_love_support_now);
        Activity gateway = next();
        post(gateway.getIntent().getStringExtra("url"), gateway.getIntent().getStringExtra("postData"));
        assertEquals(100.0, u.balance, 0.001);
        assertEquals(0, u.records.size());
    }

    @Test
    public void withTheBalanceNotInTheSharesAndTheSubmitSayItFallsShort() throws Exception {
        donor("13900000523", 1000);
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so requests to it fail.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        try {
            // The support screen asks this unreachable server for its balance and contact, so the
            // balance stays ¥ 0.00.
            Activity support = openSupport("孤寡老人助餐计划", "http://127.0.0.1:" + closedPort + "/");
            assertEquals("¥ 0.00", AppSteps.text(support, R.id.tv_account_money));
            AppSteps.type(support, R.id.et_support_share, "3");
            assertEquals(support.getString(R.string.love_text30), AppSteps.toast());
            assertEquals("", AppSteps.text(support, R.id.et_support_share));
            // The earlier toast is cleared, so the next assertion sees the one the submit shows.
            ShadowToast.reset();
            AppSteps.click(support, R.id.btn_love_support_now);
            assertEquals(support.getString(R.string.love_text30), AppSteps.toast());
        } finally {
            // Without this reset, the property would keep sending every later request to the
            // closed port.
            System.setProperty("norsalor_server", Host.server().baseUrl());
        }
    }

    /** A logged-in user with a proven real name, a contact address and that much money. */
    private static State.User donor(String phone, double balance) throws Exception {
        State.User u = AppSteps.loggedIn(phone);
        // Authentication and a saved contact are set on the stub user, so the support screen can
        // fill in name, phone and address.
        u.authenticated = true;
        u.balance = balance;
        u.contact = new JSONObject().put("ucuserid", u.id).put("ucname", "张三").put("ucphone", phone)
                .put("uccity", "上海").put("ucpost", "200120").put("ucaddress", "上海市浦东新区世纪大道1号");
        return u;
    }

    private static JSONObject project(int loanId) throws Exception {
        for (JSONObject p : HomePaths.charity(Host.server().state)) {
            if (p.getInt("loanid") == loanId) {
                return p;
            }
        }
        // Fails the test at once when the stub has no such project.
        throw new AssertionError("no project " + loanId);
    }

    /** The support screen with its balance and contact in. */
    private static Activity openSupport(String title) throws Exception {
        Activity support = openSupport(title, Host.server().baseUrl());
        // the balance (which the share input checks against) and the contact are in
        assertTrue(Host.waitUntil(() -> AppSteps.text(support, R.id.tv_support_user_name).length() > 0
                && !AppSteps.text(support, R.id.tv_account_money).equals("¥ 0.00")));
        return support;
    }

    /**
     * Home, the love tile, the project's row, its support button: the support screen, which asks
     * for its balance and contact at server.
     */
    private static Activity openSupport(String title, String server) throws Exception {
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.iv_love_welfare);
        Activity love = Host.follow();
        ListView list = (ListView) love.findViewById(R.id.lv_love_welfare);
        // Five projects in the wrapped adapter means the list has loaded.
        assertTrue(Host.waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 5));
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Positions without a LoveVo item (null) are skipped.
            if (item != null && title.equals(((LoveVo) item).loanTitle)) {
                // The row is scrolled into view and laid out first, because only visible rows
                // exist as children; its child index is its position minus the first visible
                // position.
                list.setSelection(i);
                Host.settle();
                list.getChildAt(i - list.getFirstVisiblePosition()).performClick();
            }
        }
        Activity details = next();
        AppSteps.click(details, R.id.btn_donate_now);
        Host.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The property is switched only now, after the earlier screens have loaded from the stub,
        // so only the support screen's own requests go to server.
        System.setProperty("norsalor_server", server);
        Activity support = Host.follow();
        assertTrue(support instanceof LoveSupportNowActivity);
        return support;
    }

    private static Activity next() throws Exception {
        // The wait's result is not asserted; follow is called either way.
        Host.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Host.follow();
    }

    /** What the gateway page's form does with the order the app was given. */
    private static void post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the form as its body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The stub must accept the form; reading the status also completes the request.
        assertEquals(200, c.getResponseCode());
        // The reply body is not needed and is only closed.
        c.getInputStream().close();
    }
}
