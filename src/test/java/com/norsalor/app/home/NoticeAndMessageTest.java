/*
 * Covers the company notice list and the per-user message list, both shown in SubPageFragActivity,
 * against server state that HomePaths seeds for each user. Messages are seeded oldest first and
 * listed newest first, so row 0 is the last entry of the user's messages. Taps go through tap,
 * swipes through swipeLeft's synthetic drag, and the delete-all dialog is found by confirm among
 * the shown dialogs. Each check looks at both the screen and the server's user record, so a change
 * that only shows on screen fails.
 */
package com.norsalor.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalor.app.LoginActivity;
import com.norsalor.app.R;
import com.norsalor.app.SubPageFragActivity;
import com.norsalor.app.WebViewActivity;
import com.norsalor.common.util.CommUtils;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.HomePaths;
import com.norsalor.stub.Host;
import com.norsalor.stub.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The company notices and my messages, both on the sub page the home tiles open. */
@RunWith(RobolectricTestRunner.class)
public class NoticeAndMessageTest {

    @Test
    public void noticeTileListsTheArticlesAndATapOpensTheArticlesPage() throws Exception {
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.iv_company_Declaration);
        Activity notices = Host.follow();
        assertTrue(notices instanceof SubPageFragActivity);
        assertEquals(notices.getString(R.string.company_declaration), AppSteps.text(notices, R.id.tv_subpage_title));
        ListView list = (ListView) notices.findViewById(R.id.lv_notice_message);
        // The server holds three articles; the adapter fills once the request returns.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getCount() == 3));
        List<String> texts = Host.visibleTexts(notices);
        assertTrue(texts.toString(), texts.contains("平台系统升级维护公告"));

        tap(list, 1);
        // getNextStartedActivity removes the intent from the queue, so nothing is left for a later
        // check.
        Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(notices.getString(R.string.home_text10), page.getStringExtra("title"));
        String url = page.getStringExtra("url");
        // The article is chosen by the id at the end of the URL.
        assertTrue(url, url.endsWith("article/page.html?id=302"));
        // The page is fetched from the server for real to prove the URL leads to that article's
        // text.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("平台系统升级维护公告"));
        }
    }

    @Test
    public void myMessagesAreMarkedReadOnTapDeletedBySwipeAndAllAtOnce() throws Exception {
        // Three messages seeded in this order; the newest, the last added, must show first.
        State.User u = AppSteps.loggedIn("13900000501");
        HomePaths.message(u, "注册成功", "欢迎注册。");
        HomePaths.message(u, "充值成功", "您已充值100元。");
        HomePaths.message(u, "投资成功", "您已投资1000元。");
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.iv_message);
        Activity messages = Host.follow();
        assertEquals(messages.getString(R.string.home_mymessage), AppSteps.text(messages, R.id.tv_subpage_title));
        ListView list = (ListView) messages.findViewById(R.id.lv_notice_message);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getCount() == 3));
        assertEquals("投资成功", rowText(list, 0, R.id.tv_title));
        // An unread message shows its unread mark.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_message_read).getVisibility());

        // a tap marks the newest read: its unread mark goes
        tap(list, 0);
        assertTrue(Host.waitUntil(() -> list.getChildAt(0).findViewById(R.id.iv_message_read).getVisibility() == View.INVISIBLE));
        // Index 2 in the record is the newest message, the one tapped, now stored as read on the
        // server.
        assertEquals(1, u.messages.get(2).getInt("sysread"));
        // Only the tapped row changes; the next one stays unread.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_message_read).getVisibility());

        // swiping the second row left shows its delete button
        swipeLeft(list, 1);
        list.getChildAt(1).findViewById(R.id.tv_delete_message).performClick();
        assertTrue(Host.waitUntil(() -> list.getAdapter().getCount() == 2));
        // After deleting the middle message, row 1 holds the oldest one.
        assertEquals("注册成功", rowText(list, 1, R.id.tv_title));
        assertEquals(2, u.messages.size());

        // delete all, confirmed in the dialog; then the list is empty and says so
        AppSteps.click(messages, R.id.tv_delete_all_message);
        // In this dialog the negative button deletes; the positive one cancels, as the next test
        // shows.
        confirm().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Host.waitUntil(() -> list.getAdapter().getCount() == 0));
        assertEquals(0, u.messages.size());
        // With no messages left the default view shows in place of the list.
        assertEquals(View.VISIBLE, messages.findViewById(R.id.tv_show_default).getVisibility());
        AppSteps.click(messages, R.id.tv_delete_all_message);
        // With nothing to delete, the button answers with the home_text14 toast.
        assertEquals(messages.getString(R.string.home_text14), AppSteps.toast());
    }

    @Test
    public void messagesAreEachUsersOwnTheCancelButtonKeepsThemAndLoggedOutGoesToLogin() throws Exception {
        // The other user is created but not logged in; their message must not reach this list.
        State.User other = AppSteps.user("13900000502", "pass1234");
        HomePaths.message(other, "别人的消息", "不应看到。");
        State.User u = AppSteps.loggedIn("13900000503");
        HomePaths.message(u, "我的消息一", "一");
        HomePaths.message(u, "我的消息二", "二");
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.iv_message);
        Activity messages = Host.follow();
        ListView list = (ListView) messages.findViewById(R.id.lv_notice_message);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getCount() == 2));
        assertFalse(Host.visibleTexts(messages).contains("别人的消息"));

        AppSteps.click(messages, R.id.tv_delete_all_message);
        // Cancelling leaves both lists as they were, on screen and on the server.
        confirm().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, u.messages.size());
        assertEquals(1, other.messages.size());

        // A userId of -1 counts as logged out, so the tile goes to login instead of the list.
        CommUtils.savePreference("userId", "-1");
        AppSteps.click(home, R.id.iv_message);
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The delete-all dialog (the loading dialog is an AlertDialog too). */
    private static AlertDialog confirm() {
        Dialog d = null;
        // ProgressDialog extends AlertDialog, so it is excluded; the loop keeps the last match,
        // the most recently shown.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && !(shown instanceof ProgressDialog)) {
                d = shown;
            }
        }
        // Checking the title makes the test fail here if another dialog was picked.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.home_text15),
                Shadows.shadowOf((AlertDialog) d).getTitle().toString());
        return (AlertDialog) d;
    }

    private static String rowText(ListView list, int position, int id) {
        // The position is used as a child index, so this expects the list unscrolled.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static void tap(ListView list, int position) throws InterruptedException {
        // performItemClick calls the item listener directly, with no touch events.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        Host.settle();
    }

    /** A finger dragging the row from its right side to the left and letting go. */
    private static void swipeLeft(ListView list, int position) throws InterruptedException {
        // Starts 20 px from the right edge at the row's vertical middle, moves 30 px left every 10
        // ms for twenty moves, and lifts 600 px left of the start.
        View row = list.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x - 600, y, 0));
        Host.settle();
    }
}
