/*
 * Drives the mail-binding page, reached from personal settings, against the stub server. The
 * server's state records every code it mails, keyed by address, and the mail bound to the user.
 * One test walks the whole path: a refused address, a code request with its countdown, a missing
 * and then a wrong code, the right code, and a second opening that changes the bound address. The
 * form and the bound view are the two children of one container, and the helpers below pick them
 * by index.
 */
package com.norsalor.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.norsalor.app.R;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;
import com.norsalor.stub.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MailBindingTest {

    @Test
    public void mailIsBoundWithTheCodeTheServerMailedAndCanBeChanged() throws Exception {
        Activity settings = PersonalSettingsTest.settings("15888080101");
        State.User u = AppSteps.user("15888080101", null);
        State st = Host.server().state;
        Activity page = PersonalSettingsTest.page(settings, R.id.ll_mail_settings);
        assertEquals(View.VISIBLE, form(page).getVisibility());

        AppSteps.type(page, R.id.et_mail_num, "wang.li@mail");
        AppSteps.click(page, R.id.tv_get_code);
        assertEquals(page.getString(R.string.personal_text10), AppSteps.toast());
        // The refused address never reaches the server, because no code is recorded for it.
        assertNull(st.sentCodes.get("wang.li@mail"));

        AppSteps.type(page, R.id.et_mail_num, "wang.li@example.com");
        AppSteps.click(page, R.id.tv_get_code);
        assertEquals("验证码已发送至您的邮箱，请查收", AppSteps.toast());
        String code = st.sentCodes.get("wang.li@example.com");
        Host.advance(1000);
        // The countdown starts at 90. One simulated second later the button reads 89 followed by
        // the suffix text, and it stays unclickable until the count ends.
        assertEquals("89" + page.getString(R.string.register_text29), AppSteps.text(page, R.id.tv_get_code));
        assertFalse(page.findViewById(R.id.tv_get_code).isClickable());

        AppSteps.click(page, R.id.btn_confirm);
        assertEquals(page.getString(R.string.register_text2), AppSteps.toast());
        // Types a six-digit code that must differ from the mailed one: "111111" when the server
        // happened to mail "000000", else "000000".
        AppSteps.type(page, R.id.et_email_code, code.equals("000000") ? "111111" : "000000");
        AppSteps.click(page, R.id.btn_confirm);
        assertEquals("邮箱验证码错误", AppSteps.toast());
        // A wrong code binds nothing, and the stub user still has the empty mail it started with.
        assertEquals("", u.mail);

        AppSteps.type(page, R.id.et_email_code, code);
        AppSteps.click(page, R.id.btn_confirm);
        assertEquals(View.VISIBLE, bound(page).getVisibility());
        assertEquals(u.username, AppSteps.text(page, R.id.tv_user_name));
        assertEquals("wang.li@example.com", AppSteps.text(page, R.id.tv_email_num));
        assertEquals("wang.li@example.com", u.mail);

        // Ninety more seconds end the countdown, so the button shows its starting text and takes
        // taps again.
        Host.advance(90000);
        assertEquals(page.getString(R.string.register_text3), AppSteps.text(page, R.id.tv_get_code));
        assertTrue(page.findViewById(R.id.tv_get_code).isClickable());

        // Opened again it shows the bound mail; "change" leads to the form for a new one.
        Activity again = PersonalSettingsTest.page(settings, R.id.ll_mail_settings);
        assertEquals(View.VISIBLE, bound(again).getVisibility());
        assertEquals("wang.li@example.com", AppSteps.text(again, R.id.tv_email_num));
        AppSteps.click(again, R.id.tv_change_email);
        assertEquals(View.VISIBLE, form(again).getVisibility());
        AppSteps.type(again, R.id.et_mail_num, "li-qiang@work.example.cn");
        AppSteps.click(again, R.id.tv_get_code);
        AppSteps.type(again, R.id.et_email_code, st.sentCodes.get("li-qiang@work.example.cn"));
        AppSteps.click(again, R.id.btn_confirm);
        assertEquals("li-qiang@work.example.cn", AppSteps.text(again, R.id.tv_email_num));
        assertEquals("li-qiang@work.example.cn", u.mail);
        // Runs out the countdown that the second code request started.
        Host.advance(90000);
    }

    /**
     * Child 0 of the container is the entry form and child 1 the bound-mail view; if the layout
     * changes that order, both helpers pick the wrong view.
     */
    private static View form(Activity page) {
        return ((FrameLayout) page.findViewById(R.id.fl_mail_container)).getChildAt(0);
    }

    private static View bound(Activity page) {
        return ((FrameLayout) page.findViewById(R.id.fl_mail_container)).getChildAt(1);
    }
}
