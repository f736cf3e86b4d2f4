/*
 * Exercises the invest tab's loan list under Robolectric. It covers paging five rows at a time
 * through a load-more row, each row's state and its per-second countdown, and the filter drawer's
 * three option lists. It also covers pull-to-refresh and recovery after failed network loads.
 * Expected titles come from InvestPaths.loans over the server State in server order, and
 * InvestSteps.rows reads only visible children that carry a title view. Network loss is simulated
 * by pointing the norsalor_server system property at a port just freed by a ServerSocket. Every
 * such swap is undone in a finally block so later requests reach the real server. openFilter and
 * applyFilter click the same view, then draw frames so the drawer's slide completes.
 */
package com.norsalor.app.invest;

import static com.norsalor.app.invest.InvestSteps.frames;
import static com.norsalor.app.invest.InvestSteps.list;
import static com.norsalor.app.invest.InvestSteps.row;
import static com.norsalor.app.invest.InvestSteps.rows;
import static com.norsalor.app.invest.InvestSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.norsalor.app.R;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;
import com.norsalor.stub.InvestPaths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The invest tab's loan list: paging, each row's state, and the filter drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class InvestListTest {

    @Test
    public void loanListShowsFiveLoansAPageAndLoadsMoreUntilTheEnd() throws Exception {
        // Titles in server order. The list must show them in exactly this order, the first five
        // before any load-more.
        List<String> all = new ArrayList<String>();
        for (JSONObject loan : InvestPaths.loans(InvestSteps.state())) {
            all.add(loan.getString("loantitle"));
        }
        Activity home = InvestSteps.investTab();
        ListView lv = list(home);
        // The screen is 2400dp tall, so the five rows reflect the page size, not the screen
        // height.
        assertEquals(all.subList(0, 5), rows(lv));

        JSONObject top = InvestPaths.loan(InvestSteps.state(), 1001);
        // The row's visible texts in order. Can-invest money and progress are read from State
        // because investments made by other tests change them.
        assertEquals(Arrays.asList("车贷", "车贷宝A1001", "12.00%", "90天", "借款金额", "¥ 100000.00",
                "可投金额", "¥ " + top.getString("caninvestmoney"), top.getString("loanprogress") + "%"),
                row(lv, "车贷宝A1001"));
        assertTrue(row(lv, "企业贷D1004").contains("已满标"));
        // The loan that opens later counts down, second by second.
        String clock = last(row(lv, "房贷通B1002"));
        assertTrue(clock, clock.startsWith("距开标"));
        // A real 2.1 s sleep and a 1 s advance of Host's clock both pass before the reread. The
        // text must then differ, whichever clock drives the countdown.
        Thread.sleep(2100);
        Host.advance(1000);
        assertNotEquals(clock, last(row(lv, "房贷通B1002")));

        // The page-2 request runs asynchronously, so the test polls until every loan is shown.
        tap(lv, "查看更多");
        assertTrue(Host.waitUntil(() -> rows(lv).size() == all.size()));
        assertEquals(all, rows(lv));
        assertTrue(row(lv, "供应链E1005").contains("还款中"));
        // A load-more past the end adds no rows and shows the end message instead.
        tap(lv, "查看更多");
        assertTrue(Host.visibleTexts(lv).contains("没有更多数据了"));
        assertEquals(all, rows(lv));

        // Once the app is closed, the list is no longer redrawn every second.
        int[] redraws = {0};
        // The observer counts the adapter's change notifications, each one a redraw of the list.
        lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // The lifecycle is driven by hand to destroy. A per-second refresh still running through
        // the 3 s advance would count about three changes.
        host.callActivityOnPause(home);
        host.callActivityOnStop(home);
        host.callActivityOnDestroy(home);
        Host.advance(3000);
        assertEquals(0, redraws[0]);
    }

    @Test
    public void afterFailedLoadsTheFilterAndLoadMoreStillWork() throws Exception {
        List<String> all = new ArrayList<String>();
        for (JSONObject loan : InvestPaths.loans(InvestSteps.state())) {
            all.add(loan.getString("loantitle"));
        }
        // No network at the start and on the tab: no list at all.
        String server = Host.server().baseUrl();
        String offline;
        // Binding port 0 takes a free port. Closing the socket at the end of the try leaves that
        // port with no listener, so connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            offline = "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
        System.setProperty("norsalor_server", offline);
        Activity home;
        try {
            // Both the launch and the tab click run offline, so neither the home load nor the
            // tab's load gets data.
            home = AppSteps.home();
            AppSteps.click(home, R.id.ll_invest);
        } finally {
            System.setProperty("norsalor_server", server);
        }
        ListView lv = list(home);
        assertEquals(0, rows(lv).size());
        // Back online, the filter loads page 1.
        openFilter(home);
        applyFilter(home);
        assertTrue(Host.waitUntil(() -> rows(lv).size() == 5));
        // A load-more that fails leaves the next one to load page 2.
        System.setProperty("norsalor_server", offline);
        try {
            tap(lv, "查看更多");
            assertTrue(Host.waitUntil(() -> "网络连接失败，请检查网络后重试".equals(AppSteps.toast())));
        } finally {
            System.setProperty("norsalor_server", server);
        }
        // Had the failed request moved the page counter on, this tap would skip page 2 and the
        // full list would not match.
        tap(lv, "查看更多");
        assertTrue(Host.waitUntil(() -> rows(lv).size() == all.size()));
        assertEquals(all, rows(lv));
    }

    @Test
    @Config(qualifiers = "w360dp-h240dp")
    public void onAShortScreenTheDrawerScrollsAndShowsTheChosenFilter() throws Exception {
        Activity home = InvestSteps.investTab();
        ListView states = (ListView) home.findViewById(R.id.lv_project_state);
        openFilter(home);
        // Fewer than four option rows are drawn, so rows scrolled away are reused. The checks
        // below show the choice survives that reuse.
        assertTrue(states.getChildCount() < 4);
        // Position 2 is scrolled into view first because find skips views that are not shown.
        scrollTo(home, states, 2);
        tap(states, "还款中");
        scrollTo(home, states, 0);
        // Choosing another option clears "不限", seen after scrolling back to it.
        assertFalse(checked(states, "不限"));
        scrollTo(home, states, 2);
        assertTrue(checked(states, "还款中"));
        applyFilter(home);
        assertEquals(Arrays.asList("供应链E1005"), rows(list(home)));
    }

    @Test
    public void filterDrawerReloadsPageOneWithOnlyTheMatchingLoans() throws Exception {
        Activity home = InvestSteps.investTab();
        openFilter(home);
        // The filter view reads "确定" while the drawer is open and goes back to "筛选" once applied.
        assertEquals("确定", AppSteps.text(home, R.id.tv_filter));
        tap(home.findViewById(R.id.lv_project_state), "还款中");
        applyFilter(home);
        assertEquals("筛选", AppSteps.text(home, R.id.tv_filter));
        assertEquals(Arrays.asList("供应链E1005"), rows(list(home)));
    }

    @Test
    public void filtersCombineAndEveryReloadShowsPageOneOnce() throws Exception {
        // Before the tab is chosen, its page (as a swipe shows it) holds page 1 once.
        Activity home = AppSteps.home();
        ListView lv = list(home);
        // The wait's result is ignored. settle lets any further load finish, so a duplicate page
        // would show in the rows read next.
        Host.waitUntil(() -> rows(lv).size() >= 5);
        Host.settle();
        List<String> firstPage = rows(lv);
        // Five distinct titles and five rows together mean page 1 was added once, with no repeated
        // append.
        assertEquals(5, new HashSet<String>(firstPage).size());
        assertEquals(5, firstPage.size());
        AppSteps.click(home, R.id.ll_invest);
        // Choosing the tab afterwards must not append page 1 a second time.
        assertEquals(firstPage, rows(lv));

        openFilter(home);
        // Choices in different option lists combine, and they stay set between openings: the
        // second opening only adds a period to the state and rate already chosen.
        tap(home.findViewById(R.id.lv_project_state), "投标中");
        tap(home.findViewById(R.id.lv_expects_rate), "12%以上");
        applyFilter(home);
        assertEquals(Arrays.asList("车贷宝A1001", "信用贷C1009"), rows(lv));
        openFilter(home);
        tap(home.findViewById(R.id.lv_period_loan), "180天以上");
        applyFilter(home);
        assertEquals(Arrays.asList("信用贷C1009"), rows(lv));
        openFilter(home);
        // "不限" removes the state filter, while rate and period are replaced by new choices.
        tap(home.findViewById(R.id.lv_project_state), "不限");
        tap(home.findViewById(R.id.lv_expects_rate), "8%以下");
        tap(home.findViewById(R.id.lv_period_loan), "90天以下");
        applyFilter(home);
        assertEquals(Arrays.asList("信用贷C1003", "房贷通B1008"), rows(lv));

        // Pulling the list down reloads page 1 (with the filters) in place of the rows shown.
        pullDown(lv);
        // The same two rows, not four, show that the refresh replaced the rows instead of
        // appending.
        assertEquals(Arrays.asList("信用贷C1003", "房贷通B1008"), rows(lv));
        // Coming back to the tab clears the filters and shows page 1 once.
        AppSteps.click(home, R.id.ll_home_page);
        AppSteps.click(home, R.id.ll_invest);
        // After leaving and returning, the filters are gone and page 1 shows once, equal to the
        // unfiltered first page.
        assertTrue(Host.waitUntil(() -> rows(lv).size() == 5));
        assertEquals(firstPage, rows(lv));
    }

    private static void openFilter(Activity home) throws Exception {
        AppSteps.click(home, R.id.tv_filter);
        frames(home, 800);
    }

    private static void applyFilter(Activity home) throws Exception {
        AppSteps.click(home, R.id.tv_filter);
        frames(home, 800);
    }

    private static void scrollTo(Activity home, ListView lv, int position) throws Exception {
        // The 100 ms of frames let the list lay out the rows around the new selection.
        lv.setSelection(position);
        frames(home, 100);
    }

    /** Whether the drawer row showing that option is checked. */
    private static boolean checked(ListView lv, String option) {
        View row = InvestSteps.find(lv, option);
        // Climbs from the option's text to the ListView's direct child, the row that holds the
        // checkbox. find returns null for an option that is not shown, and the climb then throws
        // NullPointerException.
        while (row.getParent() != lv) {
            row = (View) row.getParent();
        }
        return ((CheckBox) row.findViewById(R.id.cb_checkbox_item)).isChecked();
    }

    private static void pullDown(ListView lv) throws InterruptedException {
        // DOWN at y 50, MOVEs every 30 pixels from 80 to 500 with event time t+y, then UP at 500
        // after 600 ms: a 450-pixel downward pull. settle lets the refresh load finish.
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 80; y <= 500; y += 30) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
        Host.settle();
    }

    private static String last(List<String> texts) {
        // Throws IndexOutOfBoundsException on an empty list.
        return texts.get(texts.size() - 1);
    }
}
