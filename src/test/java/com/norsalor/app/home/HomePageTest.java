/*
 * Robolectric tests of the home tab against the stub server. They cover the dashboard figures for
 * the recommended loan and a pull-to-refresh after the server's numbers change, the dashboard
 * without banners, and the update offer for a newer server version. Each test that edits server
 * state holds the state's lock while editing and restores the old values in finally, so other
 * tests see the original data. topLoan recomputes the expected loan from the same data, pullDown
 * drives a real drag through dispatchTouchEvent, and offers narrows the shown dialogs down to
 * update offers.
 */
package com.norsalor.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.norsalor.app.R;
import com.norsalor.app.home.fragment.HomePageFragController;
import com.norsalor.app.invest.ui.InvestDetailsActivity;
import com.norsalor.app.invest.ui.InvestDetailsController;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.HomePaths;
import com.norsalor.stub.Host;
import com.norsalor.stub.InvestPaths;
import com.norsalor.stub.State;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The home tab's dashboard: the recommended loan, refresh, the invest button and the version check. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Test
    public void dashboardShowsTheTopLoanRefreshesOnPullAndInvestOpensItsDetails() throws Exception {
        State st = Host.server().state;
        // Taken from the server's data, not from what the app shows.
        JSONObject top = topLoan(st);
        Activity home = AppSteps.home();
        assertTrue(Host.waitUntil(() -> AppSteps.text(home, R.id.tv_loan_product_name).equals(top.optString("loantitle"))));
        // Format checks: loan 17 shows as "[ NO.17 ]", and progress 45 shows as "45%".
        assertEquals("[ NO." + top.getInt("loanid") + " ]", AppSteps.text(home, R.id.tv_project_no));
        assertEquals(top.getString("loanprogress") + "%", AppSteps.text(home, R.id.tv_project_process));
        assertEquals(top.getString("loanrate"), AppSteps.text(home, R.id.tv_year_income));
        assertEquals(home.getString(R.string.invest_text9), AppSteps.text(home, R.id.btn_invest_now));
        // One dot per banner page; the no-banner test below finds the group empty.
        assertEquals(3, ((LinearLayout) home.findViewById(R.id.ll_dot_group)).getChildCount());
        assertNotNull(((ViewPager) home.findViewById(R.id.vp_home_page)).getAdapter());

        // someone else invests while the page is shown; a pull down shows the new figures
        Object invested = top.get("invested");
        String before = AppSteps.text(home, R.id.tv_trading_amount2);
        try {
            synchronized (st) {
                // Adds a tenth of the loan amount to what is invested: for a loan of 100000,
                // invested rises by 10000, so the progress must move.
                top.put("invested", new BigDecimal(invested.toString()).add(new BigDecimal(top.getString("loanmoney")).divide(new BigDecimal("10"))));
            }
            pullDown(home.findViewById(R.id.refresh_root));
            // The expected progress is read back from the stub after the change, so the test does
            // not repeat that arithmetic.
            String progress = InvestPaths.loan(st, top.getInt("loanid")).getString("loanprogress") + "%";
            assertTrue(Host.waitUntil(() -> AppSteps.text(home, R.id.tv_project_process).equals(progress)));
            // The trading amount only needs to differ from its value before the pull.
            assertNotEquals(before, AppSteps.text(home, R.id.tv_trading_amount2));
        } finally {
            synchronized (st) {
                // Restored even if an assertion fails, because the loan is shared with later
                // tests.
                top.put("invested", invested);
            }
        }

        AppSteps.click(home, R.id.btn_invest_now);
        // The details screen starts asynchronously, so the test waits until a start is queued and
        // then follows it.
        assertTrue(Host.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Activity details = Host.follow();
        assertTrue(details instanceof InvestDetailsActivity);
        // The details controller keeps the opened loan and its investable flag in static fields,
        // which the test reads directly.
        assertEquals(top.getInt("loanid"), InvestDetailsController.loanDetailVo.loanId);
        assertTrue(InvestDetailsController.isCaninvest);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void withNoBannersTheDashboardStillShowsTheTopLoan() throws Exception {
        State st = Host.server().state;
        String title = topLoan(st).optString("loantitle");
        // The banner list is cleared in place inside the server state and refilled from the copy
        // afterwards.
        List<JSONObject> banners = (List<JSONObject>) st.more.get(HomePaths.BANNERS);
        List<JSONObject> kept = new ArrayList<JSONObject>(banners);
        try {
            synchronized (st) {
                banners.clear();
            }
            Activity home = AppSteps.home();
            assertTrue(Host.waitUntil(() -> AppSteps.text(home, R.id.tv_loan_product_name).equals(title)));
            // Pending work is run before counting, so the zero is checked after the page has
            // finished loading.
            Host.settle();
            assertEquals(0, ((LinearLayout) home.findViewById(R.id.ll_dot_group)).getChildCount());
        } finally {
            synchronized (st) {
                banners.addAll(kept);
            }
        }
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedOnStartAndTheSameOneIsNot() throws Exception {
        JSONObject version = (JSONObject) Host.server().state.more.get(HomePaths.VERSION);
        String newest = version.getString("version");
        // The static flag is set before each launch; the second launch sets it again rather than
        // relying on the first.
        HomePageFragController.showUpdateInfo = true;
        AppSteps.home();
        // Waits until one update dialog, not counting the loading dialog, is shown.
        assertTrue(Host.waitUntil(() -> offers().size() == 1));
        AlertDialog offer = offers().get(0);
        assertEquals("发现新版本 " + newest, Shadows.shadowOf(offer).getTitle().toString());
        // The positive button opens the version's url with ACTION_VIEW.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        Intent download = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(version.getString("url"), download.getDataString());

        try {
            // The server's version is changed to the one the test expects the app to be running.
            // Afterwards the count is still one: the first dialog is still in the shown list, and
            // no second one appeared.
            version.put("version", "2.1.7");
            HomePageFragController.showUpdateInfo = true;
            Activity home = AppSteps.home();
            // This wait is not asserted; it only lets the home page load before pending work is
            // settled.
            Host.waitUntil(() -> AppSteps.text(home, R.id.tv_loan_product_name).length() > 0);
            Host.settle();
            assertEquals(1, offers().size());
        } finally {
            version.put("version", newest);
        }
    }

    /** The update dialogs shown so far (the loading dialog is an AlertDialog too). */
    private static List<AlertDialog> offers() {
        List<AlertDialog> offers = new ArrayList<AlertDialog>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is a subclass of AlertDialog, so it has to be excluded by type.
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
                offers.add((AlertDialog) d);
            }
        }
        return offers;
    }

    /** The open loan marked top, else the first open one: the one the dashboard recommends. */
    private static JSONObject topLoan(State st) throws Exception {
        JSONObject top = null;
        for (JSONObject loan : InvestPaths.loans(st)) {
            // Status 9 marks an open loan here. The first open loan is taken, and the first later
            // open loan with loantopflag 1 replaces it, only once: for open loans A (flag 0), B
            // (flag 1) and C (flag 1) the result is B. With no open loan the method returns null.
            if (loan.getInt("loanstatus") == 9 && (top == null || top.getInt("loantopflag") != 1 && loan.getInt("loantopflag") == 1)) {
                top = loan;
            }
        }
        return top;
    }

    /** A finger pulling the view down from its top and letting go. */
    private static void pullDown(View v) throws InterruptedException {
        // All events share one down time, and each event time grows with y, which keeps the
        // sequence in order.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Thirty moves of 20 px from y 30 to 610, so the finger travels 600 px from the down point
        // before the release at the same y.
        for (int y = 30; y <= 610; y += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 610, 0));
        // Lets the refresh request and its reply be handled before the caller checks the screen.
        Host.settle();
    }
}
