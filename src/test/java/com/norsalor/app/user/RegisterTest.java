/*
 * Covers registration: the phone number checks, the picture code popup and SMS code, the resend
 * countdown, the account the server creates with its referrer, the saved session, and picking a
 * referrer from the phone's contacts. The register screen is reached from the home tab through the
 * login screen. The popup is looked up in the window manager, because it is not part of the
 * activity's layout. The Contacts provider is registered under the contacts authority for the one
 * test that needs it, and answers with a fixed contact holding two numbers. All tests share the
 * server state through Host, so each test uses its own phone numbers.
 */
package com.norsalor.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalor.app.LoginActivity;
import com.norsalor.app.R;
import com.norsalor.app.RegisterActivity;
import com.norsalor.app.account.ui.QuestionActivity;
import com.norsalor.app.gestureLock.GestureEditActivity;
import com.norsalor.common.util.CommUtils;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;
import com.norsalor.stub.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.ServerSocket;

/**
 * Each test starts from a home screen and reads outcomes from toasts, saved preferences and the
 * server's State.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registerWithPictureAndSmsCodeCreatesTheUserSavesTheSessionAndOpensTheSurvey() throws Exception {
        // The referrer must exist on the server before its phone can be linked to the new account.
        State.User referrer = AppSteps.user("13911110011", "secret11");
        State st = Host.server().state;
        Activity reg = openRegister();
        AppSteps.type(reg, R.id.et_phone_number, "13911110010");

        AppSteps.click(reg, R.id.tv_get_code);
        View pop = popup(reg);
        String picture = ((TextView) pop.findViewById(R.id.tv_code)).getText().toString();
        // The picture code is five characters long; it is kept so it can be typed back after the
        // failed refresh below.
        assertEquals(5, picture.length());
        // A new picture asked while the platform can't be reached: the app says so and stops loading.
        int closedPort;
        // Binding port 0 gets a free port from the system, and closing the socket leaves nothing
        // listening there, so connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        // The app picks up its server address from the norsalor_server property, so only the
        // refresh request below meets the closed port; the property is set back right after
        // settle.
        System.setProperty("norsalor_server", "http://127.0.0.1:" + closedPort + "/");
        pop.findViewById(R.id.tv_code).performClick();
        Host.settle();
        System.setProperty("norsalor_server", Host.server().baseUrl());
        assertEquals(reg.getString(R.string.home_interneterror), AppSteps.toast());
        // The loading dialog must be closed after the failure, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((TextView) pop.findViewById(R.id.et_imagecode)).setText(picture);
        pop.findViewById(R.id.btn_queding).performClick();
        Host.settle();
        // A correct picture code closes the popup, and the SMS request follows.
        assertNull(popup(reg));
        assertEquals("验证码已发送，请注意查收短信", AppSteps.toast());
        String sms = st.sentCodes.get("13911110010");
        assertNotNull(sms);

        TextView getCode = (TextView) reg.findViewById(R.id.tv_get_code);
        // After advancing 1000 ms the button must read a count from 50 to 59 followed by
        // register_text29, for example 59 one second into a 60-second countdown, and it must not
        // be clickable.
        Host.advance(1000);
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("5\\d" + reg.getString(R.string.register_text29)));
        assertFalse(getCode.isClickable());
        // Another 60 seconds runs past the end of the countdown, so the button shows
        // register_text3 again and can be clicked.
        Host.advance(60000);
        assertEquals(reg.getString(R.string.register_text3), getCode.getText().toString());
        assertTrue(getCode.isClickable());

        AppSteps.type(reg, R.id.et_input_password, "secret10");
        AppSteps.type(reg, R.id.et_re_password, "secret10");
        AppSteps.type(reg, R.id.et_input_code, sms);
        AppSteps.type(reg, R.id.et_recom_phone_number, "13911110011");
        AppSteps.click(reg, R.id.btn_next);

        // The server created the account with the phone number as its user name.
        State.User u = st.userByName("13911110010");
        assertNotNull(u);
        assertEquals("secret10", u.password);
        assertEquals(referrer.phone, u.referrer);
        // showedToast searches every toast shown, because the registration toast is followed by
        // the survey prompt, which AppSteps.toast() reads as the latest.
        assertTrue(ShadowToast.showedToast("注册成功"));
        assertEquals("请先进行问卷调查", AppSteps.toast());
        // The session is saved in preferences as the user id in string form, the token and the
        // user name.
        assertEquals(String.valueOf(u.id), CommUtils.getPreference("userId"));
        assertEquals(u.token, CommUtils.getPreference("token"));
        assertEquals("13911110010", CommUtils.getPreference("userName"));
        // On success the container hides its first child and shows its second.
        FrameLayout container = (FrameLayout) reg.findViewById(R.id.fl_register_container);
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, container.getChildAt(1).getVisibility());
        // The survey screen is started on its own after registration.
        assertTrue(Host.follow() instanceof QuestionActivity);

        AppSteps.click(reg, R.id.btn_set_gesture);
        // getNextStartedActivity reads the intent the button started without following it.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GestureEditActivity.class.getName(), next.getComponent().getClassName());
        // The gesture editor is started with param set to login.
        assertEquals("login", next.getStringExtra("param"));
    }

    @Test
    public void eachInputCheckShowsItsMessage() throws Exception {
        // This number already belongs to a user on the server; asking for a code for it below
        // gives register_text30 and opens no popup.
        AppSteps.user("13911110012", "secret12");
        Activity reg = openRegister();

        // The code button checks the number in order, each check with its own toast: an empty
        // number gives register_text24, and an 11-digit number starting 12 gives register_text23.
        AppSteps.click(reg, R.id.tv_get_code);
        assertEquals(reg.getString(R.string.register_text24), AppSteps.toast());
        AppSteps.type(reg, R.id.et_phone_number, "12911110013");
        AppSteps.click(reg, R.id.tv_get_code);
        assertEquals(reg.getString(R.string.register_text23), AppSteps.toast());
        AppSteps.type(reg, R.id.et_phone_number, "13911110012");
        AppSteps.click(reg, R.id.tv_get_code);
        assertEquals(reg.getString(R.string.register_text30), AppSteps.toast());
        assertNull(popup(reg));

        // A wrong picture code: the stand-in sends no SMS and the popup closes with its message.
        AppSteps.type(reg, R.id.et_phone_number, "13911110013");
        AppSteps.click(reg, R.id.tv_get_code);
        View pop = popup(reg);
        ((TextView) pop.findViewById(R.id.et_imagecode)).setText("00000");
        // settle lets the picture code request finish before the toast and the popup are checked.
        pop.findViewById(R.id.btn_queding).performClick();
        Host.settle();
        assertEquals("图形验证码错误", AppSteps.toast());
        assertNull(popup(reg));
        assertNull(Host.server().state.sentCodes.get("13911110013"));

        // btn_next checks its fields one at a time, so each retry fixes only the field just
        // reported: an empty SMS code, then the 5-character password "short", then a 10-digit
        // phone.
        AppSteps.click(reg, R.id.btn_next);
        assertEquals(reg.getString(R.string.register_text25), AppSteps.toast());
        AppSteps.type(reg, R.id.et_input_code, "123456");
        AppSteps.type(reg, R.id.et_input_password, "short");
        AppSteps.click(reg, R.id.btn_next);
        assertEquals(reg.getString(R.string.register_text26), AppSteps.toast());
        AppSteps.type(reg, R.id.et_input_password, "secret13");
        AppSteps.type(reg, R.id.et_phone_number, "1391111001");
        AppSteps.click(reg, R.id.btn_next);
        assertEquals(reg.getString(R.string.register_text23), AppSteps.toast());
        AppSteps.type(reg, R.id.et_phone_number, "13911110013");
        // The first tap on the agreement box makes btn_next report register_text27; the second tap
        // restores it.
        reg.findViewById(R.id.cb_agreement).performClick();
        AppSteps.click(reg, R.id.btn_next);
        assertEquals(reg.getString(R.string.register_text27), AppSteps.toast());
        reg.findViewById(R.id.cb_agreement).performClick();
        // A 7-digit referrer gives register_text28, and the user's own number as referrer gives
        // register_text31.
        AppSteps.type(reg, R.id.et_recom_phone_number, "2391111");
        AppSteps.click(reg, R.id.btn_next);
        assertEquals(reg.getString(R.string.register_text28), AppSteps.toast());
        AppSteps.type(reg, R.id.et_recom_phone_number, "13911110013");
        AppSteps.click(reg, R.id.btn_next);
        assertEquals(reg.getString(R.string.register_text31), AppSteps.toast());

        // All checks pass, but the SMS code was never sent: the stand-in refuses.
        AppSteps.type(reg, R.id.et_recom_phone_number, "");
        // An empty referrer passes the checks, so the request reaches the server, which refuses a
        // code that was never sent for this number.
        AppSteps.click(reg, R.id.btn_next);
        assertEquals("短信验证码错误", AppSteps.toast());
        assertNull(Host.server().state.userByName("13911110013"));
        // No session is saved on failure, and the token preference still reads empty.
        assertEquals("", CommUtils.getPreference("token"));
    }

    @Test
    public void aReferrerPickedFromTheContactsFillsTheReferrerField() throws Exception {
        // The provider is registered under the system contacts authority, so the app's contact and
        // phone queries reach Contacts below.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Activity reg = openRegister();

        AppSteps.click(reg, R.id.tv_get_phonenum);
        // The pick intent is captured instead of launching a picker, and receiveResult hands back
        // contact 7 as if it had been chosen.
        Intent pick = Shadows.shadowOf(reg).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Shadows.shadowOf(reg).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        Host.settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = (ListView) dialog.findViewById(R.id.phone_list);
        // Both numbers of the contact are listed, in the provider's order.
        assertEquals(2, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.phone_item);
        // The row shows the number as stored, but choosing it writes 13911110014: the +86 prefix,
        // the space and the dashes are removed.
        assertEquals("+86 139-1111-0014", row.getText().toString());
        row.performClick();
        assertEquals("13911110014", AppSteps.text(reg, R.id.et_recom_phone_number));
        // Choosing a number also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    /** A contact with two numbers, as the phone's contacts would give it. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A prefix match covers the phone content URI with or without appended segments;
            // selection and args are ignored, so every contact gets these two numbers.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
                phones.addRow(new Object[] {"+86 139-1111-0014"});
                phones.addRow(new Object[] {"010-12345678"});
                return phones;
            }
            // Any other URI is answered as a contact lookup: one row whose _id is the URI's last
            // path segment and whose has_phone_number is 1.
            MatrixCursor contact = new MatrixCursor(new String[] {"_id", "has_phone_number"});
            contact.addRow(new Object[] {uri.getLastPathSegment(), 1});
            return contact;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Home tab, its login link, then the login screen's register button. */
    private static Activity openRegister() throws Exception {
        Activity home = AppSteps.home();
        home.findViewById(R.id.tv_login_register).performClick();
        Activity login = Host.follow();
        assertTrue(login instanceof LoginActivity);
        AppSteps.click(login, R.id.btn_register);
        Activity reg = Host.follow();
        assertTrue(reg instanceof RegisterActivity);
        return reg;
    }

    /** The picture code popup's content while it is shown, else null. */
    private static View popup(Activity a) {
        // The popup's view is searched among all views the shadow window manager holds, since it
        // is not in the activity's layout.
        ShadowWindowManagerImpl wm = Shadow.extract(a.getWindowManager());
        for (View v : wm.getViews()) {
            // The first view with a tv_code child is the popup; null means the popup has closed.
            if (v.findViewById(R.id.tv_code) != null) {
                return v;
            }
        }
        return null;
    }
}
