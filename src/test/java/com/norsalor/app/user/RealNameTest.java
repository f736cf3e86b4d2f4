/*
 * Covers the real-name screen in personal settings and proving the real name through the payment
 * gateway screen. The app hands the gateway screen a URL and post data in its intent. pay() sends
 * that form itself over HTTP to the local server, checks the returned page, then calls the app's
 * showResult JavaScript interface as the page would, which closes the screen. Whether the gateway
 * approves is a flag on the shared server state. The test sets it and resets it in a finally
 * block, so later tests see the refusing default.
 */
package com.norsalor.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.account.ui.RealNameJudgeActivity;
import com.norsalor.app.invest.ui.InvestGoToHuiFuActivity;
import com.norsalor.app.invest.ui.InvestGoToHuiFuController;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;
import com.norsalor.stub.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Real name: shown in personal settings, proven at the payment gateway. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @Test
    public void unpaidAtTheGatewayChangesNothingAnApprovedOneProvesTheRealName() throws Exception {
        State.User u = AppSteps.loggedIn("13911110050");
        Activity realName = openRealName(AppSteps.home());
        // The name and phone shown come from the server's record of the logged-in user.
        assertEquals(u.username, AppSteps.text(realName, R.id.tv_user_name));
        assertEquals("13911110050", AppSteps.text(realName, R.id.tv_phone_num));
        // Before proving, both the real name and the ID number fields show account_text47 instead
        // of values.
        assertEquals(realName.getString(R.string.account_text47), AppSteps.text(realName, R.id.tv_real_name));
        assertEquals(realName.getString(R.string.account_text47), AppSteps.text(realName, R.id.tv_id_num));

        // Either field opens the gateway; the real-name field is used first, the ID field in the
        // second round.
        String page = gateway(realName, R.id.tv_real_name);
        // The page is passed as the assertion message, so a failure shows what the gateway
        // answered.
        assertTrue(page, page.contains("未支付"));
        assertFalse(u.authenticated);

        // Once the gateway screen closes, the app returns to a home screen whose pager is on page
        // 2.
        Activity home = Host.follow();
        assertTrue(home instanceof HomeFragActivity);
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_home)).getCurrentItem());
        realName = openRealName(home);
        assertEquals(realName.getString(R.string.account_text47), AppSteps.text(realName, R.id.tv_real_name));
        // The approval flag lives in server state shared by all tests, so it is reset in finally
        // even if this round fails.
        Host.server().state.setGatewayApproves(true);
        try {
            page = gateway(realName, R.id.tv_id_num);
        } finally {
            Host.server().state.setGatewayApproves(false);
        }
        assertTrue(page, page.contains("支付成功"));
        // Approval marks the server's user as authenticated.
        assertTrue(u.authenticated);

        // Reopened, the screen now shows the name and ID card held in the server record.
        realName = openRealName(Host.follow());
        assertEquals(u.realName, AppSteps.text(realName, R.id.tv_real_name));
        assertEquals(u.idCard, AppSteps.text(realName, R.id.tv_id_num));
    }

    @Test
    public void investingUnprovenAsksForTheRealNameWhosePromptOpensTheGateway() throws Exception {
        State.User u = AppSteps.loggedIn("13911110051");
        // The survey is marked done on the server record, leaving the unproven real name as the
        // point where the invest path stops.
        u.surveyed = true;
        Activity home = AppSteps.home();
        // The home tab's recommended loan, then its invest button.
        home.findViewById(R.id.btn_invest_now).performClick();
        // settle lets the work started by the click finish before the started screen is followed.
        Host.settle();
        Activity details = Host.follow();
        AppSteps.click(details, R.id.btn_invest_now);
        Activity judge = Host.follow();
        assertTrue(judge instanceof RealNameJudgeActivity);

        // The prompt's button closes the judge screen and opens the gateway screen, recognised by
        // its top_up_text24 title.
        AppSteps.click(judge, R.id.btn_open_real_name);
        assertTrue(judge.isFinishing());
        Activity huiFu = Host.follow();
        assertEquals(huiFu.getString(R.string.top_up_text24), AppSteps.text(huiFu, R.id.tv_invest_title));
        // The approval flag is off here, so the payment is refused and the user stays unproven.
        assertTrue(pay(huiFu).contains("未支付"));
        assertFalse(u.authenticated);
    }

    /** From a home screen: the account tab, personal settings, real name. */
    private static Activity openRealName(Activity home) throws Exception {
        AppSteps.click(home, R.id.ll_account);
        AppSteps.click(home, R.id.tv_account_settings);
        Activity settings = Host.follow();
        AppSteps.click(settings, R.id.ll_real_name);
        Activity realName = Host.follow();
        // The real-name screen is a sub-page recognised by its personal_text1 title.
        assertEquals(realName.getString(R.string.personal_text1), AppSteps.text(realName, R.id.tv_subpage_title));
        return realName;
    }

    /** Taps the field, which opens the gateway screen, and pays there. */
    private static String gateway(Activity realName, int field) throws Exception {
        AppSteps.click(realName, field);
        // Tapping a field closes the real-name screen before the gateway screen opens.
        assertTrue(realName.isFinishing());
        return pay(Host.follow());
    }

    /**
     * Posts the gateway screen's form to the gateway as its WebView would, and calls the app's
     * showResult as the returned page does. Gives the page.
     */
    private static String pay(Activity huiFu) throws Exception {
        assertTrue(huiFu instanceof InvestGoToHuiFuActivity);
        Intent intent = huiFu.getIntent();
        // url and postData are the extras the app passes for its WebView's POST; Robolectric's
        // WebView loads nothing, so the request is made here instead.
        HttpURLConnection c = (HttpURLConnection) new URL(intent.getStringExtra("url")).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(intent.getStringExtra("postData").getBytes(StandardCharsets.UTF_8));
        }
        // Using \A as the delimiter makes Scanner return the whole body as one token.
        String page = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // The returned page must call showResult.showResult(), which the next step then calls
        // directly.
        assertTrue(page.contains("showResult.showResult()"));

        WebView web = (WebView) huiFu.findViewById(R.id.wv_invest_webview);
        ((InvestGoToHuiFuController.ShowResult) Shadows.shadowOf(web).getJavascriptInterface("showResult")).showResult();
        Host.settle();
        assertTrue(huiFu.isFinishing());
        return page;
    }
}
