/*
 * Checks each tile of the more tab's grid, starting from the home screen every time, against the
 * stub server, the app's preferences and its cache folders. tile() switches to the tab, checks the
 * tile's label and performs an item click; the screen it opens is then taken from the host.
 * Information tiles are judged by the URL their web view loads, built from the server's base URL
 * and a setting in the server state's configkeys map, which one test edits and restores. Other
 * tests cover the share board and its outcome toasts, cache size and cleaning, feedback with and
 * without a live session, and the hotline call.
 */
package com.norsalor.app.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.LoginActivity;
import com.norsalor.app.R;
import com.norsalor.app.relevant.ui.RelevantContactUsActivity;
import com.norsalor.app.relevant.ui.RelevantItemActivity;
import com.norsalor.app.relevant.ui.RelevantSuggestionActivity;
import com.norsalor.app.relevant.ui.RelevantSysSettingActivity;
import com.norsalor.common.util.CommUtils;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;
import com.norsalor.stub.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The jobs of the "more" tab: its grid of nine tiles, each reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    @Test
    public void infoPageLoadsTheUrlOfItsSettingAndItsButtonLandsOnTheAccountTab() throws Exception {
        Activity home = AppSteps.home();
        tile(home, 1, "新手指导");
        Activity page = Host.follow();
        assertTrue(page instanceof RelevantItemActivity);
        assertEquals("新手指导", AppSteps.text(page, R.id.tv_item_title));
        String url = loadedUrl(page);
        // The URL is the server base URL plus the value stored under APP_URL_USER_GUIDED, so a
        // tile asking for another key fails here.
        assertEquals(Host.server().baseUrl() + configKeys().get("APP_URL_USER_GUIDED"), url);
        String html = fetch(url);
        // The fetched page must both carry its text and call the showResult bridge, the call the
        // test makes directly below.
        assertTrue(html, html.contains("第一步") && html.contains("window.showResult.showResult()"));

        // The page's button, as the page's script would call it.
        Object bridge = Shadows.shadowOf((WebView) page.findViewById(R.id.wv_webview)).getJavascriptInterface("showResult");
        bridge.getClass().getMethod("showResult").invoke(bridge);
        assertTrue(page.isFinishing());
        Activity back = Host.follow();
        assertTrue(back instanceof HomeFragActivity);
        // The bridge finishes the page and opens the home screen on pager index 2, the account
        // tab.
        assertEquals(2, ((ViewPager) back.findViewById(R.id.vp_home)).getCurrentItem());
    }

    @Test
    public void eachInfoTileAsksForItsOwnKeyAndAMissingSettingShowsTheServersMessage() throws Exception {
        Activity home = AppSteps.home();
        // Each row holds the grid position, the label shown there and the setting key that tile
        // must ask for.
        String[][] tiles = { { "0", "公司介绍", "APP_URL_ABOUT_US" }, { "4", "安全委员会", "APP_URL_SAFETY" },
                { "5", "平台服务协议", "APP_URL_AGREEMENT" } };
        for (String[] t : tiles) {
            tile(home, Integer.parseInt(t[0]), t[1]);
            Activity page = Host.follow();
            assertEquals(t[1], AppSteps.text(page, R.id.tv_item_title));
            assertEquals(Host.server().baseUrl() + configKeys().get(t[2]), loadedUrl(page));
            // Each stub page carries the tile's label as its heading, so a mix-up between keys
            // also shows in the body.
            assertTrue(fetch(loadedUrl(page)).contains("<h3>" + t[1] + "</h3>"));
        }

        // The register form's agreement link opens the agreement page too.
        home.findViewById(R.id.tv_login_register).performClick();
        Activity login = Host.follow();
        AppSteps.click(login, R.id.btn_register);
        Activity register = Host.follow();
        // The register form's agreement link reaches the same key as tile 5.
        AppSteps.click(register, R.id.tv_agreement);
        Activity agreement = Host.follow();
        assertEquals("平台服务协议", AppSteps.text(agreement, R.id.tv_item_title));
        assertEquals(Host.server().baseUrl() + configKeys().get("APP_URL_AGREEMENT"), loadedUrl(agreement));

        // configKeys returns the live map inside the server state, so removing the key affects the
        // next request; the finally puts it back for later tests.
        Map<String, String> keys = configKeys();
        String safety = keys.remove("APP_URL_SAFETY");
        try {
            tile(home, 4, "安全委员会");
            Activity page = Host.follow();
            // The wait's result is ignored; the assertion after it reports the failure if the
            // toast never came.
            Host.waitUntil(() -> "没有该配置项：APP_URL_SAFETY".equals(AppSteps.toast()));
            assertEquals("没有该配置项：APP_URL_SAFETY", AppSteps.toast());
            // With the setting missing the web view is never given a URL.
            assertNull(Shadows.shadowOf((WebView) page.findViewById(R.id.wv_webview)).getLastLoadedUrl());
        } finally {
            keys.put("APP_URL_SAFETY", safety);
        }
    }

    @Test
    public void shareBoardOffersThePlatformsAndTheToastTellsHowTheShareEnded() throws Exception {
        Activity home = AppSteps.home();
        String[] outcomes = { "分享成功啦", "分享失败啦", "分享取消了" };
        // The arrays line up by index: item 0 with the positive button should end as WEIXIN
        // success, item 3 with neutral as QQ failure, item 2 with negative as SINA cancelled.
        int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE };
        String[] platforms = { "WEIXIN", "QQ", "SINA" };
        int[] picks = { 0, 3, 2 };
        for (int i = 0; i < 3; i++) {
            tile(home, 2, "分享给好友");
            ShadowAlertDialog board = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            // labels turns the dialog's CharSequence items into Strings so the lists compare by
            // content.
            assertEquals(Arrays.asList("微信", "微信朋友圈", "新浪微博", "QQ", "QQ空间", "腾讯微博", "邮件", "短信"),
                    labels(board.getItems()));
            board.clickOnItem(picks[i]);
            AlertDialog shareScreen = ShadowAlertDialog.getLatestAlertDialog();
            // The share dialog's message ends with the app download path.
            assertTrue(Shadows.shadowOf(shareScreen).getMessage().toString().endsWith("/dispatcher/downapp.htm"));
            shareScreen.getButton(buttons[i]).performClick();
            Host.settle();
            // The toast joins the platform name and the outcome with a space.
            assertEquals(platforms[i] + " " + outcomes[i], AppSteps.toast());
        }

        // SMS and mail are on the listener's list of platforms without a success toast.
        int toasts = ShadowToast.shownToastCount();
        tile(home, 2, "分享给好友");
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void settingsShowTheVersionAndCleaningEmptiesTheCacheWithTheLoadedImages() throws Exception {
        Activity home = AppSteps.home();
        File images = new File(RuntimeEnvironment.getApplication().getCacheDir(), "xBitmapCache");
        // The home screen's banner images fill xBitmapCache in the background, so the test waits
        // for files; otherwise the size could still be zero before cleaning.
        assertTrue("the home banners are cached", Host.waitUntil(() -> images.list() != null && images.list().length > 0));
        tile(home, 3, "版本更新");
        Activity settings = Host.follow();
        assertTrue(settings instanceof RelevantSysSettingActivity);
        assertEquals("2.1.7", AppSteps.text(settings, R.id.tv_version));
        // A non-zero size shows the cached banners are counted.
        assertNotEquals("0.00KB", AppSteps.text(settings, R.id.size_cache));

        AppSteps.click(settings, R.id.rl_clean_cache);
        assertTrue(Host.waitUntil(() -> "缓存已清除".equals(AppSteps.toast())));
        assertEquals("0.00KB", AppSteps.text(settings, R.id.size_cache));
        // Cleaning removes the image folder itself, not only its files.
        assertFalse(images.exists());
    }

    @Test
    public void cacheSizeCountsBothCacheFoldersWithTheirSubfoldersAndCleaningKeepsTheFolders() throws Exception {
        // Opened without the home screen, whose banner images would land in the cache meanwhile.
        Host.server();
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File external = RuntimeEnvironment.getApplication().getExternalCacheDir();
        // A file two folders deep shows that subfolders are counted: 1536 bytes / 1024 = 1.50KB.
        write(new File(cache, "a/b/one.bin"), 1536);
        Activity settings = Host.open(new Intent(RuntimeEnvironment.getApplication(), RelevantSysSettingActivity.class));
        assertEquals("1.50KB", AppSteps.text(settings, R.id.size_cache));

        write(new File(external, "img/two.bin"), 2 * 1024 * 1024);
        // The size is read when the screen opens, so it is opened again after the second file is
        // written.
        settings = Host.open(new Intent(RuntimeEnvironment.getApplication(), RelevantSysSettingActivity.class));
        // 2 × 1024 × 1024 external bytes plus the earlier 1536 make 2,098,688 bytes, just over 2
        // MB, shown as 2.00MB.
        assertEquals("2.00MB", AppSteps.text(settings, R.id.size_cache));

        AppSteps.click(settings, R.id.rl_clean_cache);
        // An effectively final copy for the lambda, since settings was reassigned.
        Activity shown = settings;
        assertTrue(Host.waitUntil(() -> "0.00KB".equals(AppSteps.text(shown, R.id.size_cache))));
        // list() gives empty arrays rather than null, so both cache folders still exist while
        // their contents, the a and img folders included, are gone.
        assertEquals(0, cache.list().length);
        assertEquals(0, external.list().length);
    }

    @Test
    public void feedbackOfALoggedInUserIsStoredForThemAndEmptyTextIsRefused() throws Exception {
        State.User u = AppSteps.loggedIn("13990090001");
        Activity home = AppSteps.home();
        tile(home, 6, "意见反馈");
        Activity form = Host.follow();
        assertTrue(form instanceof RelevantSuggestionActivity);

        AppSteps.click(form, R.id.btn_suggesstion);
        assertEquals("反馈内容不能为空", AppSteps.toast());
        assertFalse(form.isFinishing());

        AppSteps.type(form, R.id.edit_suggesstion, "希望增加夜间模式");
        // The counter shows the 8 characters typed against a 200 character limit.
        assertEquals("(8/200字)", AppSteps.text(form, R.id.num_suggesstion));
        AppSteps.click(form, R.id.btn_suggesstion);
        assertTrue(Host.waitUntil(form::isFinishing));
        assertEquals("提交成功，感谢您的反馈", AppSteps.toast());
        synchronized (Host.server().state) {
            // Feedback is stored per user, as a list under the feedback key of the user's more
            // map.
            List<?> feedback = (List<?>) u.more.get("feedback");
            assertEquals("希望增加夜间模式", ((org.json.JSONObject) feedback.get(0)).getString("content"));
        }
    }

    @Test
    public void feedbackNeedsASessionLoggedOutItOpensLoginAndAnEndedOneIsCleared() throws Exception {
        Activity home = AppSteps.home();
        tile(home, 6, "意见反馈");
        // Logged out, the feedback tile opens login instead of the form.
        assertTrue(Host.follow() instanceof LoginActivity);

        State.User u = AppSteps.loggedIn("13990090002");
        tile(home, 6, "意见反馈");
        Activity form = Host.follow();
        synchronized (Host.server().state) {
            // Dropping the token in state ends the session while the form is open, so the
            // submission below is the request that meets the ended session.
            u.token = null;
        }
        AppSteps.type(form, R.id.edit_suggesstion, "登录过期了吗");
        AppSteps.click(form, R.id.btn_suggesstion);
        // The ended session is cleared locally, userId becoming -1 and the token an empty string,
        // and the home screen opens.
        assertTrue(Host.waitUntil(() -> "-1".equals(CommUtils.getPreference("userId"))));
        assertEquals("", CommUtils.getPreference("token"));
        assertTrue(Host.follow() instanceof HomeFragActivity);
        // Nothing was stored for the user.
        assertNull(u.more.get("feedback"));
    }

    @Test
    public void contactUsShowsTheHotlineAndItsButtonCallsIt() throws Exception {
        Activity home = AppSteps.home();
        tile(home, 7, "联系客服");
        Activity contact = Host.follow();
        assertTrue(contact instanceof RelevantContactUsActivity);
        assertTrue(Host.visibleTexts(contact).contains("4000000000"));

        AppSteps.click(contact, R.id.btn_call_hotline);
        // The call button starts an ACTION_CALL intent whose tel: URI carries the same number
        // shown on the page.
        Intent call = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    /** Opens the "more" tab and taps its tile at position, checking the label a person reads there. */
    private static void tile(Activity home, int position, String label) throws InterruptedException {
        AppSteps.click(home, R.id.ll_more);
        GridView grid = (GridView) home.findViewById(R.id.gv_relevant);
        // getChildAt takes a child index, which equals the adapter position only while the grid's
        // first tile is its first child, so every tile used must be laid out.
        assertEquals(label, ((TextView) grid.getChildAt(position).findViewById(R.id.text)).getText().toString());
        // performItemClick goes through the grid's item click listener as a tap would, and settle
        // lets the resulting work run.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        Host.settle();
    }

    /** The URL the page's web view was given, once the setting has arrived. */
    private static String loadedUrl(Activity page) throws InterruptedException {
        WebView web = (WebView) page.findViewById(R.id.wv_webview);
        // Returns null if the wait ends without any load.
        Host.waitUntil(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null);
        return Shadows.shadowOf(web).getLastLoadedUrl();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> configKeys() throws Exception {
        return (Map<String, String>) Host.server().state.more.get("configkeys");
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // readAllBytes gives an empty string for an empty body instead of throwing as Scanner
            // would.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static List<String> labels(CharSequence[] items) {
        List<String> l = new ArrayList<String>();
        for (CharSequence c : items) {
            l.add(c.toString());
        }
        return l;
    }

    private static void write(File f, int bytes) throws Exception {
        // Missing parent folders are created first; the file is then filled with the given number
        // of zero bytes.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
    }
}
