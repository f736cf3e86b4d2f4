/*
 * Covers the record screens: trading-record sections, the top-up and withdraw record lists, and
 * the three-tab invest records with paging, pull refresh and failed loads. Each test seeds records
 * under the server state lock, reaches a screen from the home tab, and reads rows back as strings.
 * open() expands a trading section by tapping it. rows() joins each row's visible texts with "|",
 * and colours() names the money colours. lists() collects the three PullPushListViews inside the
 * pager. rowCount, row and investRows read through the HeaderViewListAdapter's wrapped adapter, so
 * the header and footer are never counted. footer() takes the last item of the outer adapter.
 */
package com.norsalor.app.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norsalor.app.R;
import com.norsalor.app.account.ui.InvestRecordFragActivity;
import com.norsalor.app.account.ui.TopupWithdrawcashRecordActivity;
import com.norsalor.app.account.ui.TradingRecordActivity;
import com.norsalor.app.invest.ui.InvestDetailsActivity;
import com.norsalor.common.view.listview.PullPushListView;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;
import com.norsalor.stub.InvestPaths;
import com.norsalor.stub.State;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Seeds invest, top-up, withdraw and donation records and expects one section for each, with
     * the rows inside each section listed newest first.
     */
    @Test
    public void tradingRecordsShowInvestTopUpWithdrawAndDonationSections() throws Exception {
        State.User u = AppSteps.loggedIn("13900070501");
        synchronized (Host.server().state) {
            u.records.add(invest(1006, "2000.00", "29.59", "2026-01-02 10:00:00"));   // repaid
            u.records.add(invest(1001, "500.00", "14.80", "2026-01-03 10:00:00"));    // tendering
            u.records.add(money("recharge", 3000, 1, "2026-01-01 09:00:00"));
            u.records.add(money("recharge", 200, 1, "2026-01-04 09:00:00"));
            u.records.add(money("withdraw", 100, 1, "2026-01-05 09:00:00"));
            u.records.add(money("withdraw", 60, 1, "2026-01-06 09:00:00"));
            u.records.add(money("donate", 50, 1, "2026-01-07 09:00:00").put("donateno", "D001"));
            u.records.add(money("donate", 20.5, 1, "2026-01-08 09:00:00").put("donateno", "D002"));
        }
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.ll_account);
        AppSteps.click(home, R.id.tv_account_trading_record);
        Activity trading = Host.follow();
        assertTrue(trading instanceof TradingRecordActivity);
        ViewGroup sections = (ViewGroup) trading.findViewById(R.id.ll_container);
        // Eight children for four sections, because open() reads section i at child 2i.
        assertTrue(Host.waitUntil(() -> sections.getChildCount() == 8));

        // Titles and the expire date come from the server's loan data rather than being written
        // out, so the test follows whatever the seeded loans hold.
        String loan1006 = InvestPaths.loan(Host.server().state, 1006).getString("loantitle");
        String loan1001 = InvestPaths.loan(Host.server().state, 1001).getString("loantitle");
        String repaid = InvestPaths.loan(Host.server().state, 1006).getString("expiredate");
        // A repaid investment adds two incoming rows for interest and principal, both dated at the
        // loan's expire date. Each investment row ends with its loan's state.
        assertEquals(Arrays.asList(
                loan1001 + "-投资-成功|- ¥ 500.00|2026-01-03 10:00:00|投标中",
                loan1006 + "-回收利息-成功|+ ¥ 29.59|" + repaid,
                loan1006 + "-回收本金-成功|+ ¥ 2000.00|" + repaid,
                loan1006 + "-投资-成功|- ¥ 2000.00|2026-01-02 10:00:00|已结清"),
                open(sections, 0, "投资记录"));
        assertEquals(Arrays.asList("2026-01-04 09:00:00|+ ¥ 200.00|充值成功", "2026-01-01 09:00:00|+ ¥ 3000.00|充值成功"),
                open(sections, 1, "充值记录"));
        assertEquals(Arrays.asList("2026-01-06 09:00:00|- ¥ 60.00|提现成功", "2026-01-05 09:00:00|- ¥ 100.00|提现成功"),
                open(sections, 2, "提现记录"));
        // Donation rows are named by their donateno, and D002 comes first because it is the newer
        // one.
        assertEquals(Arrays.asList("D002-捐赠支出-成功|- ¥ 20.50|2026-01-08 09:00:00|捐赠成功",
                "D001-捐赠支出-成功|- ¥ 50.00|2026-01-07 09:00:00|捐赠成功"),
                open(sections, 3, "爱心账户"));
    }

    /**
     * States 0, 1 and 2 read as in progress, success and failure. An in-progress row shows "--"
     * instead of an amount.
     */
    @Test
    public void topUpAndWithdrawRecordListsShowEachStateWithItsSignAndColour() throws Exception {
        State.User u = AppSteps.loggedIn("13900070502");
        synchronized (Host.server().state) {
            u.records.add(money("recharge", 100, 0, "2026-02-01 09:00:00"));
            u.records.add(money("recharge", 200, 1, "2026-02-02 09:00:00"));
            u.records.add(money("recharge", 300, 2, "2026-02-03 09:00:00"));
            u.records.add(money("withdraw", 10, 0, "2026-02-04 09:00:00"));
            u.records.add(money("withdraw", 20, 1, "2026-02-05 09:00:00"));
            u.records.add(money("withdraw", 30, 2, "2026-02-06 09:00:00"));
        }
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.ll_account);
        AppSteps.click(home, R.id.tv_account_topup);
        Activity topUp = Host.follow();
        AppSteps.click(topUp, R.id.topup_record);
        Activity topUps = Host.follow();
        assertTrue(topUps instanceof TopupWithdrawcashRecordActivity);
        assertEquals("充值记录", AppSteps.text(topUps, R.id.tv_tw_title));
        ViewGroup list = (ViewGroup) topUps.findViewById(R.id.ll_container);
        // Five children hold three rows, and rows() skips any child without tv_child_name.
        assertTrue(Host.waitUntil(() -> list.getChildCount() == 5));
        assertEquals(Arrays.asList("2026-02-03 09:00:00|+ ¥ 300.00|充值失败", "2026-02-02 09:00:00|+ ¥ 200.00|充值成功",
                "2026-02-01 09:00:00|--|充值中"), rows(list));
        // Only rows with an amount get a colour, newest first: failure red, success green, while
        // the pending row is skipped.
        assertEquals(Arrays.asList("red", "green"), colours(list));

        AppSteps.click(home, R.id.tv_account_withdraw);
        Activity withdraw = Host.follow();
        AppSteps.click(withdraw, R.id.withdc_record);
        Activity withdraws = Host.follow();
        assertEquals("提现记录", AppSteps.text(withdraws, R.id.tv_tw_title));
        ViewGroup list2 = (ViewGroup) withdraws.findViewById(R.id.ll_container);
        assertTrue(Host.waitUntil(() -> list2.getChildCount() == 5));
        assertEquals(Arrays.asList("2026-02-06 09:00:00|- ¥ 30.00|提现失败", "2026-02-05 09:00:00|- ¥ 20.00|提现成功",
                "2026-02-04 09:00:00|--|提现中"), rows(list2));
        assertEquals(Arrays.asList("red", "green"), colours(list2));
        // The tv_showWrecord view must stay hidden on the withdraw record list.
        assertEquals(View.GONE, withdraws.findViewById(R.id.tv_showWrecord).getVisibility());
    }

    @Test
    public void investRecordsAreSortedByStateAndARowOpensTheLoan() throws Exception {
        State.User u = AppSteps.loggedIn("13900070503");
        synchronized (Host.server().state) {
            u.records.add(invest(1005, "1000.00", "130.19", "2026-03-01 10:00:00"));  // repaying
            u.records.add(invest(1005, "3000.00", "390.58", "2026-03-02 10:00:00"));
            u.records.add(invest(1001, "500.00", "14.80", "2026-03-03 10:00:00"));    // open
            u.records.add(invest(1004, "800.00", "26.30", "2026-03-04 10:00:00"));    // full
            u.records.add(invest(1006, "2000.00", "29.59", "2026-03-05 10:00:00"));   // repaid
            u.records.add(invest(1008, "600.00", "5.33", "2026-03-06 10:00:00"));     // failed
        }
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.ll_account);
        AppSteps.click(home, R.id.tv_account_invest_record);
        Activity records = Host.follow();
        assertTrue(records instanceof InvestRecordFragActivity);
        List<PullPushListView> tabs = lists(records);
        assertTrue(Host.waitUntil(() -> rowCount(tabs.get(0)) == 2 && rowCount(tabs.get(1)) == 2 && rowCount(tabs.get(2)) == 2));

        assertEquals(Arrays.asList("3000.00 预期收益 ¥390.58", "1000.00 预期收益 ¥130.19"), investRows(tabs.get(0)));
        String progress1001 = InvestPaths.loan(Host.server().state, 1001).getString("loanprogress");
        assertEquals(Arrays.asList("800.00 投标进度 100%", "500.00 投标进度 " + progress1001 + "%"), investRows(tabs.get(1)));
        // The failed loan returns the 600.00 principal with no earnings, while the repaid one
        // returns 2000.00 + 29.59 = 2029.59.
        assertEquals(Arrays.asList("600.00 已回款 ¥600.00", "2000.00 已回款 ¥2029.59"), investRows(tabs.get(2)));

        // Switches to the settled tab, whose second row is the loan 1006 record.
        AppSteps.click(records, R.id.tv_settle);
        row(tabs.get(2), 1).performClick();
        // Settles pending work so the details activity has started before follow() reads it.
        Host.settle();
        Activity details = Host.follow();
        assertTrue(details instanceof InvestDetailsActivity);
        JSONObject loan = InvestPaths.loan(Host.server().state, 1006);
        // The details screen must show the loan's rate with "%", its period with "天", and its
        // expire date.
        assertTrue(Host.waitUntil(() -> Host.visibleTexts(details).containsAll(Arrays.asList(
                loan.optString("loanrate") + "%", loan.optString("loanperiod") + "天", loan.optString("expiredate")))));
    }

    @Test
    public void investRecordsComeFiveAPageUntilNoneAreLeftAndAPullStartsOver() throws Exception {
        State.User u = AppSteps.loggedIn("13900070504");
        synchronized (Host.server().state) {
            // Creates seven records on loan 1001 for 100.00 up to 700.00, one day apart, so the
            // newest record is also the largest.
            for (int i = 1; i <= 7; i++) {
                u.records.add(invest(1001, i + "00.00", "1.00", "2026-04-0" + i + " 10:00:00"));
            }
        }
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.ll_account);
        AppSteps.click(home, R.id.tv_account_invest_record);
        Activity records = Host.follow();
        AppSteps.click(records, R.id.tv_tender);
        PullPushListView tender = lists(records).get(1);
        // The first page holds five records, newest first, starting at 700.00.
        assertTrue(Host.waitUntil(() -> rowCount(tender) == 5));
        assertEquals("700.00", investRows(tender).get(0).split(" ")[0]);

        footer(tender).performClick();
        // The footer loads the remaining two, so the seventh row is the oldest, 100.00.
        assertTrue(Host.waitUntil(() -> rowCount(tender) == 7));
        assertEquals("100.00", investRows(tender).get(6).split(" ")[0]);
        footer(tender).performClick();
        // A third tap finds nothing left, so the footer text changes and the count stays at seven.
        assertTrue(Host.waitUntil(() -> footer(tender).getText().toString().equals("没有更多数据了")));
        assertEquals(7, rowCount(tender));

        tender.startRefresh();
        Host.settle();
        // A refresh starts over at page one: five rows again, 700.00 first.
        assertEquals(5, rowCount(tender));
        assertEquals("700.00", investRows(tender).get(0).split(" ")[0]);
    }

    @Test
    public void aFailedInvestRecordPageStopsTheSpinnersAndComesOnTheNextTry() throws Exception {
        State.User u = AppSteps.loggedIn("13900070505");
        synchronized (Host.server().state) {
            // Seven records on each of three loans, so every tab has more than one page.
            for (int loan : new int[] {1005, 1001, 1006}) {   // repaying, tendering, repaid
                for (int i = 1; i <= 7; i++) {
                    u.records.add(invest(loan, i + "00.00", "1.00", "2026-05-0" + i + " 10:00:00"));
                }
            }
        }
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.ll_account);
        AppSteps.click(home, R.id.tv_account_invest_record);
        Activity records = Host.follow();
        String closed;
        // Binding port 0 gets a free port, and try-with-resources closes it again. Requests to
        // that address then find nothing listening and fail.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
        for (PullPushListView tab : lists(records)) {
            assertTrue(Host.waitUntil(() -> rowCount(tab) == 5));
            // The app takes its server address from this property, so the next page request goes
            // to the closed port.
            System.setProperty("norsalor_server", closed);
            try {
                footer(tab).performClick();
                Host.settle();
                // After the failed load the footer falls back to its tap text, and with the real
                // address back the same tap loads the last two rows.
                assertEquals("查看更多", footer(tab).getText().toString());
                System.setProperty("norsalor_server", Host.server().baseUrl());
                footer(tab).performClick();
                assertTrue(Host.waitUntil(() -> rowCount(tab) == 7));

                System.setProperty("norsalor_server", closed);
                tab.startRefresh();
                assertEquals(2, tab.getCount());   // header and footer: the list was told at once
                Host.settle();
                TextView header = (TextView) ((ViewGroup) tab.getAdapter().getView(0, null, tab)).getChildAt(0);
                // After the failed refresh, the header is back to its pull text rather than stuck
                // on a loading state.
                assertEquals("下拉刷新", header.getText().toString());
            } finally {
                // Restores the real address even when an assertion fails, so later tabs and tests
                // reach the server.
                System.setProperty("norsalor_server", Host.server().baseUrl());
            }
            // With the server back, a footer tap brings the first page again, newest first.
            footer(tab).performClick();
            assertTrue(Host.waitUntil(() -> rowCount(tab) == 5));
            assertEquals("700.00", investRows(tab).get(0).split(" ")[0]);
        }
    }

    private static JSONObject invest(int loanId, String amount, String earnings, String time) throws Exception {
        return new JSONObject().put("type", "invest").put("loanid", loanId).put("amount", amount)
                .put("expectedearnings", earnings).put("time", time);
    }

    /**
     * The amount is put as a number and the state as an int, unlike invest(), which puts its
     * amounts as strings.
     */
    private static JSONObject money(String type, double amount, int state, String time) throws Exception {
        return new JSONObject().put("type", type).put("amount", amount).put("state", state).put("time", time);
    }

    /** Opens a trading-record section by a tap on its title and reads its rows. */
    private static List<String> open(ViewGroup sections, int index, String title) throws Exception {
        // Sections sit at even child indexes, so section 1 is child 2.
        View section = sections.getChildAt(index * 2);
        assertEquals(title, ((TextView) section.findViewById(R.id.tv_parent_name)).getText().toString());
        View rows = section.findViewById(R.id.ll_record_child);
        // A collapsed section has zero height, so a height check shows whether the tap expanded
        // it.
        assertEquals(0, rows.getHeight());
        section.findViewById(R.id.ll_record_parent).performClick();
        // Advances the clock by 300 ms to let the expand run, then settles before the height is
        // checked.
        Host.advance(300);
        Host.settle();
        assertTrue(rows.getHeight() > 0);
        return rows((ViewGroup) rows);
    }

    /** Each record row as name|money|date|state, leaving out what is hidden or empty. */
    private static List<String> rows(ViewGroup list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Children without tv_child_name are not record rows and are skipped.
            if (row.findViewById(R.id.tv_child_name) == null) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            for (int id : new int[] {R.id.tv_child_name, R.id.tv_child_money, R.id.tv_child_date, R.id.tv_child_state}) {
                TextView t = (TextView) row.findViewById(id);
                // Only visible, non-empty texts are joined. A pending top-up row therefore gives
                // date|--|state, with no fourth field from a hidden view.
                if (t.getVisibility() == View.VISIBLE && t.getText().length() > 0) {
                    sb.append(sb.length() > 0 ? "|" : "").append(t.getText());
                }
            }
            rows.add(sb.toString());
        }
        return rows;
    }

    /** The money colours of the rows that show an amount. */
    private static List<String> colours(ViewGroup list) {
        List<String> colours = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView money = (TextView) list.getChildAt(i).findViewById(R.id.tv_child_money);
            // Rows showing "--" have no amount, so they add no colour.
            if (money != null && !money.getText().toString().equals("--")) {
                int c = money.getCurrentTextColor();
                // Any colour other than the two resource colours is given in hex, so a failing
                // assertion shows the actual value.
                colours.add(c == list.getResources().getColor(R.color.green) ? "green"
                        : c == list.getResources().getColor(R.color.red) ? "red" : Integer.toHexString(c));
            }
        }
        return colours;
    }

    /** The three tabs' lists, in tab order. */
    private static List<PullPushListView> lists(Activity records) {
        List<PullPushListView> lists = new ArrayList<PullPushListView>();
        collect(records.findViewById(R.id.vp_invest_record), lists);
        // The pager must hold exactly three lists, one per tab.
        assertEquals(3, lists.size());
        return lists;
    }

    /**
     * Walks the view tree depth-first in child order, so the lists come back in tab order.
     */
    private static void collect(View v, List<PullPushListView> lists) {
        if (v instanceof PullPushListView) {
            lists.add((PullPushListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), lists);
            }
        }
    }

    private static ListAdapter rowsOf(PullPushListView list) {
        // The wrapped adapter holds only the records, without the list's header and footer.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static int rowCount(PullPushListView list) {
        return rowsOf(list).getCount();
    }

    private static View row(PullPushListView list, int i) {
        return rowsOf(list).getView(i, null, list);
    }

    /** Each invest-record row as: amount, income label, income. */
    private static List<String> investRows(PullPushListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < rowCount(list); i++) {
            View row = row(list, i);
            // The first character of the amount text is dropped before the text is joined.
            rows.add(((TextView) row.findViewById(R.id.tv_invest_record_amount)).getText().toString().substring(1)
                    + " " + ((TextView) row.findViewById(R.id.tv_invest_record_income_text)).getText()
                    + " " + ((TextView) row.findViewById(R.id.tv_invest_record_income)).getText());
        }
        return rows;
    }

    /** The list's footer, "查看更多", which a person taps at the end of the list. */
    private static TextView footer(PullPushListView list) {
        // The footer is the last item of the outer adapter, and its first child holds the text.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return (TextView) ((ViewGroup) footer).getChildAt(0);
    }
}
