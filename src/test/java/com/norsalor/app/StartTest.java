/*
 * Robolectric tests of start-up against the stub server. One checks that a launch reaches the home
 * tab showing the server's loans. The other checks that a first run shows the intro pager and that
 * its last page records the install and opens home.
 */
package com.norsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norsalor.common.util.CommUtils;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;
import com.norsalor.stub.InvestPaths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheSplashThenTheHomeTabWithTheServersLoans() throws Exception {
        // The expected title comes from the stub server's own loan list, read before the app asks
        // for it.
        JSONObject first = InvestPaths.loans(Host.server().state).get(0);
        Activity home = AppSteps.home();
        assertTrue(home instanceof HomeFragActivity);
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_home);
        assertEquals(0, pager.getCurrentItem());
        // The title arrives asynchronously, so the test waits for it instead of checking at once.
        assertTrue(Host.waitUntil(() -> AppSteps.text(home, R.id.tv_loan_product_name)
                .equals(first.optString("loantitle"))));

        // Tapping the invest tab moves the pager to item 1, where the same loan must be among the
        // visible texts.
        AppSteps.click(home, R.id.ll_invest);
        assertEquals(1, pager.getCurrentItem());
        List<String> texts = Host.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains(first.optString("loantitle")));
    }

    @Test
    public void firstRunShowsTheIntroWhoseLastPageSavesTheInstallAndOpensHome() throws Exception {
        Host.server();
        Activity welcome = Host.launch();
        // The clock is moved past the splash delay. No activity follows, because a first run stays
        // on the intro.
        Host.advance(2500);
        assertNull(Host.follow());
        ViewPager intro = (ViewPager) welcome.findViewById(R.id.vp_welcom);
        assertEquals(View.VISIBLE, intro.getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.iv_welcome).getVisibility());

        intro.setCurrentItem(intro.getAdapter().getCount() - 1);
        Host.settle();
        // Clicks every page child that has a click listener, so the test does not depend on which
        // child index holds the last page.
        for (int i = 0; i < intro.getChildCount(); i++) {
            if (intro.getChildAt(i).hasOnClickListeners()) {
                intro.getChildAt(i).performClick();
            }
        }
        // The install flag is saved as a preference, then home opens and the welcome screen
        // finishes.
        assertEquals("installed", CommUtils.getPreference("isinstall"));
        assertTrue(Host.follow() instanceof HomeFragActivity);
        assertTrue(welcome.isFinishing());
    }
}
