/*
 * Drives the loan details screen under Robolectric on a tall screen and checks it against the loan
 * JSON that InvestPaths reads from the server's State. InvestSteps opens the invest tab and taps a
 * loan row, and Host.follow returns the screen that tap started. Host.visibleTexts reports what is
 * on screen. The first test takes one open loan through both pages, one section toggle and the
 * records tab. The second compares the invest button of loans in different states, and of the home
 * tab's loan, which sends a user with no login to LoginActivity. The drag and color helpers supply
 * synthetic touches and resolved colours for these checks.
 */
package com.norsalor.app.invest;

import static com.norsalor.app.invest.InvestSteps.frames;
import static com.norsalor.app.invest.InvestSteps.list;
import static com.norsalor.app.invest.InvestSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norsalor.app.LoginActivity;
import com.norsalor.app.R;
import com.norsalor.app.invest.ui.InvestDetailsActivity;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;
import com.norsalor.stub.InvestPaths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** A loan's details: two pages, collapsible sections, invest records, the invest button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class InvestDetailsTest {

    @Test
    public void rowOpensTheLoansDetailsOnTwoPagesWithSectionsAndRecords() throws Exception {
        // The loan is read from the same State that answers the app's requests, so dates, amounts
        // and records are compared with whatever the server holds rather than with fixed strings.
        JSONObject loan = InvestPaths.loan(InvestSteps.state(), 1001);
        Activity details = InvestSteps.details("车贷宝A1001");
        assertTrue(details instanceof InvestDetailsActivity);
        List<String> texts = Host.visibleTexts(details);
        // visibleTexts returns a list, so each expected label must equal one shown text exactly,
        // not be a substring of one. The failure message carries the whole list.
        for (String shown : new String[] {"12.00%", "90天", "¥ 100.00", "到期还本付息", loan.getString("loaninvestendtime"),
                loan.getString("expiredate"), "资金用途", "项目说明", "融资方简介", "还款来源", "风险提示"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }

        // Dragging up shows the second page.
        ViewGroup pages = (ViewGroup) details.findViewById(R.id.dsv_page);
        // Exactly two children must exist for the scroll check below to mean the second page.
        assertEquals(2, pages.getChildCount());
        // A 1000-pixel upward swipe, from y 1200 to y 200, sent as ten moves.
        drag(pages, 1200, 200);
        // 500 ms of frames let the page container finish its settle animation before its scroll
        // offset is read.
        frames(details, 500);
        // Equality with the second child's top shows the container snapped fully to page 2, not to
        // a partial offset.
        assertEquals(pages.getChildAt(1).getTop(), pages.getScrollY());

        // A section opens on a tap and closes on the next.
        assertFalse(Host.visibleTexts(details).contains("   借款人购置营运车辆。"));
        // tap climbs from the title text to the first ancestor with a click listener, so the
        // section header's own handler does the toggling.
        tap(details.findViewById(R.id.ll_project_container), "资金用途");
        // Without these frames the expand animation may not have run, and the body text would
        // still be absent when it is checked.
        frames(details, 400);
        assertTrue(Host.visibleTexts(details).contains("   借款人购置营运车辆。"));
        tap(details.findViewById(R.id.ll_project_container), "资金用途");
        frames(details, 400);
        assertFalse(Host.visibleTexts(details).contains("   借款人购置营运车辆。"));

        // The records tab lists who invested, how much and when.
        AppSteps.click(details, R.id.bt_deposits_history);
        // Choosing the records tab hides the project details container.
        assertEquals(View.GONE, details.findViewById(R.id.ll_project_details).getVisibility());
        List<String> history = Host.visibleTexts(details.findViewById(R.id.ll_history_container));
        JSONArray records = loan.getJSONArray("records");
        assertEquals(Arrays.asList("投资记录", "金额", "时间"), history.subList(0, 3));
        // Three header texts plus three per record. With four records, for example, the list must
        // hold exactly 15 texts, so no row may show an extra field or lose one.
        assertEquals(3 + 3 * records.length(), history.size());
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.getJSONObject(i);
            // Record i fills indices 3+3i to 5+3i, so for i = 1 that is subList(6, 9). The amount
            // must be the stored string with "¥ " in front.
            assertEquals(Arrays.asList(r.getString("investor"), "¥ " + r.getString("investmoney"), r.getString("investtime")),
                    history.subList(3 + 3 * i, 6 + 3 * i));
        }
        // The open loan's button takes taps. The second test checks the opposite for loans in
        // other states.
        assertTrue(details.findViewById(R.id.btn_invest_now).isClickable());
    }

    @Test
    public void investButtonIsLiveOnlyForALoanOpenToInvest() throws Exception {
        Activity home = InvestSteps.investTab();
        // A loan that opens later, and a full one: the button is grey and takes no tap.
        for (String title : new String[] {"房贷通B1002", "企业贷D1004"}) {
            // Each round taps from the same home activity and closes the details screen with its
            // return button, so the next row tap starts from the list again.
            tap(list(home), title);
            Activity details = Host.follow();
            View invest = details.findViewById(R.id.btn_invest_now);
            assertFalse(title, invest.isClickable());
            // Casting to ColorDrawable means a shape or state-list background would throw
            // ClassCastException here instead of failing the colour comparison.
            assertEquals(color(R.color.deepGrey), ((ColorDrawable) invest.getBackground()).getColor());
            AppSteps.click(details, R.id.ib_invest_return);
            // isFinishing shows the return button finishes the details activity rather than only
            // hiding it.
            assertTrue(details.isFinishing());
        }
        // Empty sections say so.
        tap(list(home), "信用贷C1003");
        Activity open = Host.follow();
        // The loan tapped above has an empty section, which should read "暂无" once opened.
        tap(open.findViewById(R.id.ll_project_container), "项目说明");
        frames(open, 400);
        assertTrue(Host.visibleTexts(open).contains("暂无"));
        // This loan's invest button is blue, unlike the deepGrey ones above.
        assertEquals(color(R.color.blue), ((ColorDrawable) open.findViewById(R.id.btn_invest_now).getBackground()).getColor());

        // The home tab's invest button opens its loan's details, live; without a login it asks for one.
        AppSteps.click(home, R.id.ll_home_page);
        // The click is performed directly, and settle lets its handling finish before follow picks
        // up the activity it started.
        home.findViewById(R.id.btn_invest_now).performClick();
        Host.settle();
        Activity fromHome = Host.follow();
        // The screen opened from the home tab shows the same rate the first test saw on loan
        // 1001's details.
        assertTrue(Host.visibleTexts(fromHome).contains("12.00%"));
        // No user has logged in within this test, so the live button starts LoginActivity.
        // getNextStartedActivity reads the recorded intent instead of following it.
        AppSteps.click(fromHome, R.id.btn_invest_now);
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Resolves against the application's resources with no theme. The packed ARGB int is directly
     * comparable with ColorDrawable.getColor.
     */
    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    /**
     * The gesture shares one downTime t: a DOWN at fromY, ten MOVEs 20 ms apart stepping linearly
     * toward toY, then an UP 20 ms after the last move, all at x 100. For 1200 to 200, move i
     * lands at 1200 - 100*i.
     */
    private static void drag(View v, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            // Event times grow with i, so velocity tracking sees 1000 pixels in 200 ms rather than
            // an instant jump.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / steps, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * steps + 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
