/*
 * Tests the invest screen reached from a loan's details. It covers the login, survey and real-name
 * gates, amount checks with expected earnings, the red-packet limit in the popup list, and the
 * payment hand-off. InvestSteps.investor and InvestSteps.red set up a user and packets directly in
 * the server State under its lock. investNow then walks the list, the details and the invest
 * button, and waits for the balance to load. The gateway test posts the form the app gives
 * InvestGoToHuiFuActivity straight to its URL while toggling State's approval flag. It then reads
 * balance, loan, records and packet states back from State, showing that only an approved payment
 * changes them. Packet helpers index the popup ListView's drawn children, so the row asked for
 * must be on screen.
 */
package com.norsalor.app.invest;

import static com.norsalor.app.invest.InvestSteps.list;
import static com.norsalor.app.invest.InvestSteps.row;
import static com.norsalor.app.invest.InvestSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.test.platform.app.InstrumentationRegistry;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.LoginActivity;
import com.norsalor.app.R;
import com.norsalor.app.WebViewActivity;
import com.norsalor.app.account.ui.QuestionActivity;
import com.norsalor.app.account.ui.RealNameJudgeActivity;
import com.norsalor.app.invest.ui.InvestGoToHuiFuActivity;
import com.norsalor.app.invest.ui.InvestGoToHuiFuController;
import com.norsalor.app.invest.ui.InvestNowActivity;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;
import com.norsalor.stub.InvestPaths;
import com.norsalor.stub.State;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Investing in a loan: the checks before, the amount and red packets, the payment gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class InvestNowTest {

    @Test
    public void investingThroughTheGatewayChangesTheLoanBalanceRecordsAndPacketsOnlyWhenPaid() throws Exception {
        // The loan's open amount and record count are captured before investing, so later checks
        // compare changes against them.
        State st = InvestSteps.state();
        State.User u = InvestSteps.investor("13800006101", 20000);
        JSONObject red1 = InvestSteps.red(u, 6101, "5.00");
        JSONObject red2 = InvestSteps.red(u, 6102, "5.00");
        JSONObject loan = InvestPaths.loan(st, 1009);
        BigDecimal open = new BigDecimal(loan.getString("caninvestmoney"));
        int records = loan.getJSONArray("records").length();

        Activity now = investNow("信用贷C1009");
        assertTrue(now instanceof InvestNowActivity);
        // The screen shows the open amount exactly as the server's string.
        assertEquals(open.toPlainString(), AppSteps.text(now, R.id.tv_loan_open_validinvest));
        assertEquals("20000.00", AppSteps.text(now, R.id.tv_balance));
        // The contract opens in the app's web page.
        tap(now.getWindow().getDecorView(), "《借款协议》");
        // next() takes the recorded intent without starting the contract screen.
        Intent contract = next();
        assertEquals(WebViewActivity.class.getName(), contract.getComponent().getClassName());
        assertEquals("《借款协议》", contract.getStringExtra("title"));
        // The contract URL carries this loan's id.
        assertTrue(contract.getStringExtra("url").endsWith("contract/loan.html?loanid=1009"));

        AppSteps.type(now, R.id.et_input_money, "2000");
        assertEquals("210.00", AppSteps.text(now, R.id.tv_expected_earning));
        AppSteps.click(now, R.id.cb_useAllRed);
        // Two 5.00 packets total 10, shown without decimals. 2000 allows two packets at five per
        // full thousand.
        assertEquals("10", AppSteps.text(now, R.id.tv_usbred));
        AppSteps.click(now, R.id.cb_agreeContract);
        AppSteps.click(now, R.id.btn_invest);
        // The invest button finishes this screen and starts the gateway activity.
        assertTrue(now.isFinishing());
        Activity gateway = Host.follow();
        assertTrue(gateway instanceof InvestGoToHuiFuActivity);
        // The url and postData extras are the gateway request, so posting them sends what the
        // WebView would.
        String url = gateway.getIntent().getStringExtra("url");
        String form = gateway.getIntent().getStringExtra("postData");

        // The gateway answers unpaid: nothing changes.
        assertTrue(InvestSteps.post(url, form).contains("未支付"));
        assertEquals(20000, u.balance, 0);
        assertEquals(open.toPlainString(), InvestPaths.loan(st, 1009).getString("caninvestmoney"));
        assertEquals(1, red1.getInt("rsstate"));
        assertEquals(0, invests(u).size());
        // Paid on the gateway's page: the investment is made.
        st.setGatewayApproves(true);
        try {
            assertTrue(InvestSteps.post(url, form).contains("支付成功"));
        } finally {
            st.setGatewayApproves(false);
        }
        // 20000 minus the 2000 invested.
        assertEquals(18000, u.balance, 0);
        loan = InvestPaths.loan(st, 1009);
        // setScale(2) with no rounding mode matches the server's two-decimal string. It throws
        // ArithmeticException if open ever has more than two decimals.
        String left = open.subtract(new BigDecimal("2000")).setScale(2).toPlainString();
        assertEquals(left, loan.getString("caninvestmoney"));
        assertEquals(records + 1, loan.getJSONArray("records").length());
        // InvestSteps.red creates packets with rsstate 1, so 0 here shows both packets were spent
        // by the paid investment.
        assertEquals(0, red1.getInt("rsstate"));
        assertEquals(0, red2.getInt("rsstate"));
        assertEquals("2000.00", invests(u).get(0).getString("amount"));

        // The page's script tells the app, which shows the account tab.
        WebView web = (WebView) gateway.findViewById(R.id.wv_invest_webview);
        ((InvestGoToHuiFuController.ShowResult) Shadows.shadowOf(web).getJavascriptInterface("showResult")).showResult();
        Activity home = Host.follow();
        assertTrue(home instanceof HomeFragActivity);
        // Pager index 2 is the tab the app switches to after payment.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_home)).getCurrentItem());
        // The list and the details show the investment.
        AppSteps.click(home, R.id.ll_invest);
        ListView lv = list(home);
        // Choosing the tab reloads page 1, so the test waits for its five rows.
        assertTrue(Host.waitUntil(() -> InvestSteps.rows(lv).size() == 5));
        List<String> row = row(lv, "信用贷C1009");
        // The row shows the new open amount and the progress the server now reports.
        assertTrue(row.toString(), row.containsAll(Arrays.asList("¥ " + left, loan.getString("loanprogress") + "%")));
        tap(lv, "信用贷C1009");
        Activity details = Host.follow();
        AppSteps.click(details, R.id.bt_deposits_history);
        List<String> history = Host.visibleTexts(details.findViewById(R.id.ll_history_container));
        // Indices 3 and 4 are the first record's investor and amount, after the three headers. The
        // new investment must be listed first.
        assertEquals(Arrays.asList("138****6101", "¥ 2000.00"), history.subList(3, 5));
    }

    @Test
    public void investButtonSendsToLoginThenSurveyThenRealNameFirst() throws Exception {
        // No user is logged in yet, so the first gate is the login screen.
        Activity details = InvestSteps.details("车贷宝A1001");
        AppSteps.click(details, R.id.btn_invest_now);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        // Logged in but without the survey, the button sends to the survey with a toast.
        State.User u = AppSteps.loggedIn("13800006102");
        AppSteps.click(details, R.id.btn_invest_now);
        assertEquals(QuestionActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("请先填写问卷调查", AppSteps.toast());

        // Uses the same State monitor that investor() and red() hold when changing users.
        synchronized (InvestSteps.state()) {
            u.surveyed = true;
        }
        AppSteps.click(details, R.id.btn_invest_now);
        // Surveyed but not authenticated, the next gate is real-name proof.
        assertEquals(RealNameJudgeActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void amountChecksShowTheirMessagesAndEarningsFollowTheAmount() throws Exception {
        JSONObject loan = InvestPaths.loan(InvestSteps.state(), 1003);
        // intValue drops any decimals of the open amount.
        int open = new BigDecimal(loan.getString("loanopenvalidinvest")).intValue();
        // Balance is open + 5000, so open + 6000 exceeds the balance and open + 1000 exceeds only
        // the open amount. With open 3000, for example, 9000 is over a balance of 8000 and 4000 is
        // under it.
        InvestSteps.investor("13800006103", open + 5000);
        Activity now = investNow("信用贷C1003");
        // No red packets for this user.
        assertEquals(View.VISIBLE, now.findViewById(R.id.tv_usbred2).getVisibility());
        assertEquals(View.GONE, now.findViewById(R.id.tv_usbred).getVisibility());

        // Typing 0 gives a toast and clears the field.
        AppSteps.type(now, R.id.et_input_money, "0");
        assertEquals("投资金额不能为0", AppSteps.toast());
        assertEquals("", AppSteps.text(now, R.id.et_input_money));
        AppSteps.type(now, R.id.et_input_money, String.valueOf(open + 6000));
        assertEquals("投资金额不能大于账户余额", AppSteps.toast());
        assertEquals("", AppSteps.text(now, R.id.et_input_money));
        AppSteps.type(now, R.id.et_input_money, String.valueOf(open + 1000));
        assertEquals("投资金额不能大于可投金额", AppSteps.toast());
        // An amount over the open sum gives zero earnings, and invest then asks for an amount as
        // if none was entered.
        assertEquals("0.00", AppSteps.text(now, R.id.tv_expected_earning));
        AppSteps.click(now, R.id.btn_invest);
        assertEquals("请输入投资金额", AppSteps.toast());

        // 6.80% over 30 days: 1000 earns 5.666..., shown rounded half up.
        AppSteps.type(now, R.id.et_input_money, "1000");
        // 1000 × 0.068 × 30 / 360 = 5.666..., which is 5.67 after rounding half up.
        assertEquals("5.67", AppSteps.text(now, R.id.tv_expected_earning));
        AppSteps.click(now, R.id.cb_useAllRed);
        // This user has no packets, so using all of them is refused and the box stays unticked.
        assertEquals("暂无可用红包", AppSteps.toast());
        assertFalse(((CheckBox) now.findViewById(R.id.cb_useAllRed)).isChecked());
        AppSteps.click(now, R.id.btn_invest);
        // The contract box is checked before the minimum amount, since this amount is otherwise
        // valid.
        assertEquals("请先阅读并同意合同", AppSteps.toast());
        AppSteps.click(now, R.id.cb_agreeContract);
        AppSteps.type(now, R.id.et_input_money, "50");
        // 50 × 0.068 × 30 / 360 = 0.2833..., shown as 0.28.
        assertEquals("0.28", AppSteps.text(now, R.id.tv_expected_earning));
        AppSteps.click(now, R.id.btn_invest);
        // 50 is under the minimum of 100, so the screen stays open.
        assertEquals("起投金额(元)：100", AppSteps.toast());
        assertFalse(now.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void usingAllPacketsChecksEveryUsablePacketOfALongList() throws Exception {
        State.User u = InvestSteps.investor("13800006106", 40000);
        for (int i = 1; i <= 20; i++) {
            InvestSteps.red(u, 6120 + i, "5.00");
        }
        Activity now = investNow("车贷宝A1001");
        // 20000 holds twenty full thousands, allowing 20 × 5 = 100, so every packet can be used.
        AppSteps.type(now, R.id.et_input_money, "20000");
        AppSteps.click(now, R.id.cb_useAllRed);
        assertEquals("100", AppSteps.text(now, R.id.tv_usbred));
        ListView packets = packets(now);
        assertTrue(packets.getChildCount() < 20);
        // Scrolled to the end, the last packets are checked too.
        packets.setSelection(19);
        Host.settle();
        // getChildAt indexes only the rows drawn after the scroll.
        for (int i = 0; i < packets.getChildCount(); i++) {
            assertTrue(checked(packets, i));
        }
    }

    @Test
    public void redPacketsAreLimitedToFiveYuanForEachFullThousand() throws Exception {
        State.User u = InvestSteps.investor("13800006104", 20000);
        for (int i = 1; i <= 3; i++) {
            InvestSteps.red(u, 6110 + i, "5.00");
        }
        Activity now = investNow("车贷宝A1001");
        ListView packets = packets(now);
        // With three packets the popup draws all of them.
        assertEquals(3, packets.getChildCount());
        // A row shows the packet's amount and the expiry set by InvestSteps.red.
        assertEquals(Arrays.asList("5.00", "到期时间：2099-12-31"), Host.visibleTexts(packets.getChildAt(0)));

        // No amount yet: no packet.
        AppSteps.click(now, R.id.cb_useAllRed);
        assertEquals("请先输入投资金额", AppSteps.toast());
        // Ticking a single packet without an amount is refused and the box is cleared again.
        check(packets, 0);
        assertEquals("请先输入投资金额", AppSteps.toast());
        assertFalse(checked(packets, 0));
        // 1500 allows one packet of 5.
        AppSteps.type(now, R.id.et_input_money, "1500");
        check(packets, 0);
        assertEquals("5", AppSteps.text(now, R.id.tv_usbred));
        // A second packet would make 10, over the limit of 5, so it is refused and the total stays
        // 5.
        check(packets, 1);
        assertEquals("红包超出可用额度，每满1000元可用5元红包", AppSteps.toast());
        assertFalse(checked(packets, 1));
        assertEquals("5", AppSteps.text(now, R.id.tv_usbred));
        // Under 1000 no packet is left in use.
        AppSteps.type(now, R.id.et_input_money, "900");
        assertEquals("0", AppSteps.text(now, R.id.tv_usbred));
        AppSteps.click(now, R.id.cb_useAllRed);
        assertEquals("投资金额不足1000元，不能使用红包", AppSteps.toast());
        // Using all with 2500 takes two of the three.
        AppSteps.type(now, R.id.et_input_money, "2500");
        AppSteps.click(now, R.id.cb_useAllRed);
        assertEquals("10", AppSteps.text(now, R.id.tv_usbred));
        // The popup is opened again so the rows read reflect this latest choice.
        packets = packets(now);
        assertTrue(checked(packets, 0) && checked(packets, 1) && !checked(packets, 2));
    }

    @Test
    public void aNewInvestScreenStartsWithNoPacketTickedAfterAnInvestmentThatUsedThemAll() throws Exception {
        State.User u = InvestSteps.investor("13800006107", 20000);
        for (int i = 1; i <= 4; i++) {
            InvestSteps.red(u, 6130 + i, "5.00");
        }
        Activity now = investNow("信用贷C1003");
        // 2600 allows two of the four packets, so the second is ticked.
        AppSteps.type(now, R.id.et_input_money, "2600");
        AppSteps.click(now, R.id.cb_useAllRed);
        assertTrue(checked(packets(now), 1));
        AppSteps.click(now, R.id.cb_agreeContract);
        AppSteps.click(now, R.id.btn_invest);
        assertTrue(now.isFinishing());
        // The screen is driven to destroy so its teardown has run before the next invest screen
        // opens.
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(now);
        host.callActivityOnStop(now);
        host.callActivityOnDestroy(now);
        // The gateway screen is only recorded, never paid, so the packets stay unused in State.
        assertEquals(InvestGoToHuiFuActivity.class.getName(), next().getComponent().getClassName());

        Activity next = investNow("车贷宝A1001");
        AppSteps.type(next, R.id.et_input_money, "1200");
        ListView packets = packets(next);
        // The new screen starts with no packet ticked, so ticks are not carried over from the
        // screen just closed.
        assertFalse(checked(packets, 0) || checked(packets, 1));
        // 1200 allows one packet of 5.
        check(packets, 0);
        assertEquals("5", AppSteps.text(next, R.id.tv_usbred));
    }

    /** From the invest tab, the invest screen of a loan tapped in the list. */
    private static Activity investNow(String title) throws Exception {
        // The wait's result is ignored. A balance that never loads shows up as failures in the
        // caller's later checks.
        Activity details = InvestSteps.details(title);
        AppSteps.click(details, R.id.btn_invest_now);
        Activity now = Host.follow();
        Host.waitUntil(() -> AppSteps.text(now, R.id.tv_balance).length() > 0);
        return now;
    }

    /** Taps the red packets shown and returns the list the popup shows. */
    private static ListView packets(Activity now) throws Exception {
        // Clicking the packet total opens the popup, and getLatestPopupWindow returns the one just
        // shown.
        AppSteps.click(now, R.id.tv_usbred);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView().findViewById(R.id.lv_spiner_window);
    }

    private static void check(ListView packets, int i) throws InterruptedException {
        // Clicks the checkbox in drawn row i. settle lets its handler update the total and any
        // toast.
        packets.getChildAt(i).findViewById(R.id.cb_useRed).performClick();
        Host.settle();
    }

    private static boolean checked(ListView packets, int i) {
        return ((CheckBox) packets.getChildAt(i).findViewById(R.id.cb_useRed)).isChecked();
    }

    private static Intent next() {
        // Each call removes and returns the next recorded intent, or null when none is left.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The user's invest records on the stand-in. */
    private static List<JSONObject> invests(State.User u) {
        // Keeps only the user's records of type "invest"; records without a type are skipped.
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject r : u.records) {
            if ("invest".equals(r.optString("type"))) {
                l.add(r);
            }
        }
        return l;
    }
}
