/*
 * Drives the charity list opened from the home love tile, and a project's details, through
 * Robolectric against the local server that Host serves. Each test starts from openCharityList and
 * waits on rows, which counts only the wrapped adapter's items, so the pull-down header and the
 * load-more footer are never counted. A footer tap asks for the next page; pullDown sends a
 * synthetic drag that refreshes from page one. The failure test points the norsalor_server system
 * property at a closed port and restores it in a finally block, so the steps after it and later
 * tests reach the working server again.
 */
package com.norsalor.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalor.app.ImagePreviewActivity;
import com.norsalor.app.LoginActivity;
import com.norsalor.app.R;
import com.norsalor.app.account.ui.RealNameJudgeActivity;
import com.norsalor.app.home.ui.LoveSupportNowActivity;
import com.norsalor.app.home.ui.LoveWelfareActivity;
import com.norsalor.app.home.ui.LoveWelfareDetailsActivity;
import com.norsalor.model.home.vo.LoveVo;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;
import com.norsalor.stub.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.ServerSocket;
import java.util.List;

/** The charity list from the love tile, and a project's details. */
@RunWith(RobolectricTestRunner.class)
public class LoveWelfareTest {

    @Test
    public void charityListShowsFiveProjectsThenTheNextPageAndATapOpensTheProject() throws Exception {
        Activity love = openCharityList();
        ListView list = (ListView) love.findViewById(R.id.lv_love_welfare);
        // Pages load asynchronously, so the count is polled until the first page of five projects
        // is in.
        assertTrue(Host.waitUntil(() -> rows(list) == 5));
        // row scrolls the project into view first, so its child view exists and holds the bound
        // values.
        View first = row(list, "山区小学图书角");
        // The amount shows with a yen sign and two decimals.
        assertEquals("¥ 20000.00", ((TextView) first.findViewById(R.id.tv_donate_amount)).getText().toString());
        assertEquals(love.getString(R.string.love_text11), ((TextView) first.findViewById(R.id.btn_donate)).getText().toString());

        // The second page holds two projects, so one footer tap takes the count from 5 to 7.
        footer(list).performClick();
        assertTrue(Host.waitUntil(() -> rows(list) == 7));
        View ended = row(list, "抗洪救灾物资援助");
        // A finished project's button carries love_text37 instead of the love_text11 an open one
        // shows.
        assertEquals(love.getString(R.string.love_text37), ((TextView) ended.findViewById(R.id.btn_donate)).getText().toString());

        // A tap on the row body opens the details; next waits because the start comes only after
        // the server answers.
        row(list, "留守儿童暖冬行动").performClick();
        Activity details = next();
        assertTrue(details instanceof LoveWelfareDetailsActivity);
        assertEquals("留守儿童暖冬行动", AppSteps.text(details, R.id.tv_love_details_title));
    }

    @Test
    public void anEmptyPageEndsTheListAndAPullDownStartsAgainFromPageOne() throws Exception {
        Activity love = openCharityList();
        ListView list = (ListView) love.findViewById(R.id.lv_love_welfare);
        assertTrue(Host.waitUntil(() -> rows(list) == 5));
        footer(list).performClick();
        assertTrue(Host.waitUntil(() -> rows(list) == 7));
        // The third page comes back empty: the count stays at 7 and the footer switches to its end
        // text.
        footer(list).performClick();
        assertTrue(Host.waitUntil(() -> footer(list).getText().toString().equals("没有更多数据了")));
        assertEquals(7, rows(list));
        // Once the end is reached a further tap loads nothing, so after settling both count and
        // text are unchanged.
        footer(list).performClick();
        Host.settle();
        assertEquals(7, rows(list));
        assertEquals("没有更多数据了", footer(list).getText().toString());

        // The drag is sent with the list scrolled back to its first row, as a person pulls from
        // the top.
        list.setSelection(0);
        Host.settle();
        pullDown(list);
        // A refresh replaces the rows with page one, 5 rather than 12, and resets the footer, so
        // the next tap loads page two again and gives 7.
        assertTrue(Host.waitUntil(() -> rows(list) == 5));
        assertEquals("查看更多", footer(list).getText().toString());
        footer(list).performClick();
        assertTrue(Host.waitUntil(() -> rows(list) == 7));
    }

    @Test
    public void aFailedLoadMoreOrRefreshEndsItsIndicatorAndTheNextTapLoadsTheMissingPage() throws Exception {
        Activity love = openCharityList();
        ListView list = (ListView) love.findViewById(R.id.lv_love_welfare);
        assertTrue(Host.waitUntil(() -> rows(list) == 5));
        int closedPort;
        // Binding port 0 gets a free port; closing the socket at once leaves nothing listening
        // there, so requests to it fail.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        String closed = "http://127.0.0.1:" + closedPort + "/";
        try {
            System.setProperty("norsalor_server", closed);
            footer(list).performClick();
            // After the failure the footer returns to its load-more text instead of staying in its
            // loading state.
            assertTrue(Host.waitUntil(() -> footer(list).getText().toString().equals("查看更多")));
            System.setProperty("norsalor_server", Host.server().baseUrl());
            footer(list).performClick();
            // The retry gives 7, not 9, so the failed page two was neither skipped nor counted as
            // loaded.
            assertTrue(Host.waitUntil(() -> rows(list) == 7));

            // a failed pull-down has emptied the list: the footer loads page 1
            System.setProperty("norsalor_server", closed);
            list.setSelection(0);
            Host.settle();
            pullDown(list);
            // The header's closed text shows the refresh indicator was ended by the failure.
            assertTrue(Host.waitUntil(() -> header(list).getText().toString().equals("下拉刷新")));
        } finally {
            // Restored even when an assertion above throws, so no later request goes to the closed
            // port.
            System.setProperty("norsalor_server", Host.server().baseUrl());
        }
        footer(list).performClick();
        // Five rows rather than 7 confirm that the footer asked for page one.
        assertTrue(Host.waitUntil(() -> rows(list) == 5));
    }

    @Test
    public void detailsShowThePicturesAndTheSupportButtonGoesToLoginRealNameOrSupport() throws Exception {
        Activity love = openCharityList();
        ListView list = (ListView) love.findViewById(R.id.lv_love_welfare);
        assertTrue(Host.waitUntil(() -> rows(list) == 5));
        // The donate button inside a row also opens the project's details.
        row(list, "山区小学图书角").findViewById(R.id.btn_donate).performClick();
        Activity details = next();
        // The start amount 10 is followed by the love_text27 unit.
        assertEquals("¥ 10" + details.getString(R.string.love_text27), AppSteps.text(details, R.id.tv_start_mount));
        assertEquals("2025-12-31", AppSteps.text(details, R.id.tv_deadline));
        List<String> texts = Host.visibleTexts(details);
        assertTrue(texts.toString(), texts.contains(details.getString(R.string.love_text21)));
        // The description is matched exactly, leading spaces included.
        assertTrue(texts.toString(), texts.contains("   每份10元，可支持多份，善款全部用于为山区小学购置图书。"));

        // the second of the three pictures opens the preview on it
        ViewGroup pictures = (ViewGroup) details.findViewById(R.id.ll_details_picture_child);
        assertEquals(3, pictures.getChildCount());
        pictures.getChildAt(1).findViewById(R.id.iv_love_picture).performClick();
        // peekNextStartedActivity leaves the intent queued, so Host.follow can still start it
        // afterwards.
        Intent preview = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The IMAGE extra holds all three pictures joined by commas, not just the one tapped.
        assertEquals(3, preview.getStringExtra("IMAGE").split(",").length);
        Activity image = Host.follow();
        assertTrue(image instanceof ImagePreviewActivity);
        // The pager opens on index 1, the picture that was tapped.
        assertEquals(1, ((ViewPager) image.findViewById(R.id.vp_image)).getCurrentItem());

        // With no one logged in the button goes to login.
        AppSteps.click(details, R.id.btn_donate_now);
        assertTrue(Host.follow() instanceof LoginActivity);

        // Logged in but not yet authenticated, the button leads to the real-name screen.
        State.User u = AppSteps.loggedIn("13900000511");
        AppSteps.click(details, R.id.btn_donate_now);
        assertTrue(next() instanceof RealNameJudgeActivity);

        // The flag is set on the server's user record, so the app only sees it through its next
        // request; hence the wait for a started activity.
        u.authenticated = true;
        AppSteps.click(details, R.id.btn_donate_now);
        assertTrue(Host.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent support = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(LoveSupportNowActivity.class.getName(), support.getComponent().getClassName());
        // supportWay carries the same 10 as the start amount, and loanId the project's id.
        assertEquals("10", support.getStringExtra("supportWay"));
        assertEquals("2001", support.getStringExtra("loanId"));
    }

    /**
     * Opens home, taps the love tile and starts the activity that tap queued.
     */
    private static Activity openCharityList() throws Exception {
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.iv_love_welfare);
        Activity love = Host.follow();
        assertTrue(love instanceof LoveWelfareActivity);
        return love;
    }

    /** The screen the app starts next, once the answer it waits for is in. */
    private static Activity next() throws Exception {
        Host.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Host.follow();
    }

    private static int rows(ListView list) {
        // The list wraps its adapter to add header and footer, so the inner adapter's count is the
        // number of projects alone.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The project's row, scrolled into view. */
    private static View row(ListView list, String title) throws InterruptedException {
        // Header and footer positions return null items and are skipped; each other item is a
        // LoveVo matched by loanTitle.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item != null && title.equals(((LoveVo) item).loanTitle)) {
                list.setSelection(i);
                Host.settle();
                // getChildAt takes an index among visible children, so the position is made
                // relative: selecting position 6 with 6 first visible gives child 0.
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        // Failing with the title names the missing project in the test report.
        throw new AssertionError("no row " + title);
    }

    /** The footer's text ("查看更多"), which a person taps at the end of the list. */
    private static TextView footer(ListView list) {
        // HeaderViewListAdapter returns the footer's own view for the last position, so reading
        // and clicking it act on the real footer.
        return (TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
    }

    /** The pull-down header's text ("下拉刷新" while closed). */
    private static TextView header(ListView list) {
        // Position 0 is the header; as with the footer, the returned view is the list's own header
        // view.
        return (TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
    }

    /** A finger pulling the list down from its top and letting go. */
    private static void pullDown(View v) throws InterruptedException {
        // Starts at y 10, moves in 20-pixel steps from 30 to 610, thirty moves, and lifts at 610
        // after 700 ms; event times grow with y so each move is later.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 610; y += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 610, 0));
        Host.settle();
    }
}
