/*
 * Opens the personal settings screen of a logged-in user and checks that each row leads to its
 * page. It then tests the contact-address page end to end: validation, saving to the stub server,
 * showing the saved address again, modifying it, and failing when the server can't be reached.
 * Each test logs in with its own phone number. Navigation uses taps plus Host.follow, which picks
 * up the activity the last tap started. The address page keeps its form and its saved view as
 * children 0 and 1 of one container.
 */
package com.norsalor.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.norsalor.app.R;
import com.norsalor.app.SubPageFragActivity;
import com.norsalor.app.account.ui.PersonalSettingsActivity;
import com.norsalor.app.account.ui.SettingGestureActivity;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;
import com.norsalor.stub.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PersonalSettingsTest {

    /** Logged in, the account tab's settings entry opens personal settings. */
    static Activity settings(String phone) throws Exception {
        AppSteps.loggedIn(phone);
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.ll_account);
        AppSteps.click(home, R.id.tv_account_settings);
        // Returns the activity that the settings-entry tap started.
        return Host.follow();
    }

    /** The settings row opens its page. */
    static Activity page(Activity settings, int row) throws Exception {
        // Each call starts a new instance of the page from the same settings activity, so a test
        // can reopen a page to see what the server now holds.
        AppSteps.click(settings, row);
        return Host.follow();
    }

    @Test
    public void eachSettingsRowOpensItsPage() throws Exception {
        Activity settings = settings("15888080001");
        assertTrue(settings instanceof PersonalSettingsActivity);
        // rows and titles are parallel arrays: the page opened from rows[i] must show titles[i] as
        // its sub-page title.
        int[] rows = {R.id.ll_real_name, R.id.ll_mail_settings, R.id.ll_bank_mana, R.id.ll_login_psw,
                R.id.ll_contact_address};
        int[] titles = {R.string.personal_text1, R.string.personal_text2, R.string.personal_text6,
                R.string.personal_text8, R.string.personal_text5};
        for (int i = 0; i < rows.length; i++) {
            Activity page = page(settings, rows[i]);
            assertTrue(page instanceof SubPageFragActivity);
            assertEquals(settings.getString(titles[i]), AppSteps.text(page, R.id.tv_subpage_title));
        }
        // The gesture row opens its own activity rather than a sub-page, so it is checked outside
        // the loop.
        assertTrue(page(settings, R.id.ll_gesture_psw) instanceof SettingGestureActivity);
    }

    @Test
    public void contactAddressIsSavedShownAgainAndModified() throws Exception {
        Activity settings = settings("15888080002");
        State.User u = AppSteps.user("15888080002", null);
        Activity page = page(settings, R.id.ll_contact_address);
        assertEquals(View.VISIBLE, form(page).getVisibility());
        Spinner provinces = (Spinner) page.findViewById(R.id.spin_province);
        // The province spinner holds 34 entries and starts on the first.
        assertEquals(34, provinces.getCount());
        assertEquals("北京", provinces.getSelectedItem());

        // The contact name is left empty, so confirm is refused with personal_text20 and the
        // server stores no contact.
        fill(page, "西湖区文三路 90 号", "310012", "", "13812345678");
        AppSteps.click(page, R.id.btn_confirm);
        assertEquals(page.getString(R.string.personal_text20), AppSteps.toast());
        assertNull(u.contact);

        // Index 10 is the province that later shows in the address line and is stored as uccity.
        provinces.setSelection(10);
        AppSteps.type(page, R.id.et_contact_name, "王丽");
        AppSteps.click(page, R.id.btn_confirm);
        assertEquals(View.VISIBLE, saved(page).getVisibility());
        assertEquals(View.GONE, form(page).getVisibility());
        assertEquals("浙江", AppSteps.text(page, R.id.tv_address));
        assertEquals("西湖区文三路 90 号", AppSteps.text(page, R.id.tv_detail_address));
        assertEquals("王丽", AppSteps.text(page, R.id.tv_contact_name));
        // The server keeps the contact as JSON, and the test reads its keys (uccity, ucphone,
        // ucaddress, ucpost) directly.
        assertEquals("浙江", u.contact.getString("uccity"));
        assertEquals("13812345678", u.contact.getString("ucphone"));

        // Opened again, the page shows what the server holds; modify reopens the form, filled.
        Activity again = page(settings, R.id.ll_contact_address);
        assertEquals(View.VISIBLE, saved(again).getVisibility());
        assertTrue(Host.visibleTexts(again).containsAll(Arrays.asList(
                "浙江", "西湖区文三路 90 号", "310012", "王丽", "13812345678")));
        // Modify brings the form back, filled from the saved contact, with the spinner set to the
        // saved province.
        AppSteps.click(again, R.id.btn_address_modify);
        assertEquals(View.VISIBLE, form(again).getVisibility());
        assertEquals("王丽", AppSteps.text(again, R.id.et_contact_name));
        Spinner provinces2 = (Spinner) again.findViewById(R.id.spin_province);
        assertEquals("浙江", provinces2.getSelectedItem());

        // Index 18 switches to another province. Clearing the zip code shows it is then stored as
        // an empty string, not kept from the earlier save.
        provinces2.setSelection(18);
        fill(again, "天河区体育西路 1 号", "", "李强", "15912345678");
        AppSteps.click(again, R.id.btn_confirm);
        assertEquals("广东", AppSteps.text(again, R.id.tv_address));
        assertEquals("李强", AppSteps.text(again, R.id.tv_contact_name));
        assertEquals("广东", u.contact.getString("uccity"));
        assertEquals("天河区体育西路 1 号", u.contact.getString("ucaddress"));
        assertEquals("", u.contact.getString("ucpost"));
    }

    @Test
    public void addressNeedsAddressNameAndAMobileNumber() throws Exception {
        Activity settings = settings("15888080003");
        State.User u = AppSteps.user("15888080003", null);
        Activity page = page(settings, R.id.ll_contact_address);
        // Each row holds the address, name, phone and expected toast. A blank address, or a phone
        // of only spaces, counts as missing; a phone with a refused prefix or only ten digits gets
        // register_text23.
        String[][] refused = {
                {"", "张三", "13812345678", page.getString(R.string.personal_text20)},
                {"长安街 1 号", "张三", "  ", page.getString(R.string.personal_text20)},
                {"长安街 1 号", "张三", "12812345678", page.getString(R.string.register_text23)},
                {"长安街 1 号", "张三", "16612345678", page.getString(R.string.register_text23)},
                {"长安街 1 号", "张三", "1381234567", page.getString(R.string.register_text23)},
        };
        for (String[] input : refused) {
            fill(page, input[0], "100000", input[1], input[2]);
            // Rows share toast texts, so the toast is reset before each click; otherwise the
            // previous row's toast could pass for this one.
            ShadowToast.reset();
            AppSteps.click(page, R.id.btn_confirm);
            // The phone is the assertion message, so a failure names the row.
            assertEquals(input[2], input[3], AppSteps.toast());
            assertEquals(View.VISIBLE, form(page).getVisibility());
        }
        assertNull(u.contact);

        // Spaces around the fields are trimmed; the zip code may stay empty.
        fill(page, " 长安街 1 号 ", "", " 张三 ", "17012345678");
        AppSteps.click(page, R.id.btn_confirm);
        assertEquals(View.VISIBLE, saved(page).getVisibility());
        assertEquals("长安街 1 号", u.contact.getString("ucaddress"));
        assertEquals("17012345678", u.contact.getString("ucphone"));
    }

    @Test
    public void withoutTheNetworkTheAddressFormShowsAndConfirmSavesNothing() throws Exception {
        Activity settings = settings("15888080004");
        State.User u = AppSteps.user("15888080004", null);
        // Port 0 makes the system pick a free port. The socket closes at the end of the block, so
        // the URL then points at a port nothing listens on.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("norsalor_server", "http://127.0.0.1:" + s.getLocalPort() + "/");
        }
        Activity page;
        try {
            page = page(settings, R.id.ll_contact_address);
        } finally {
            // Restored in finally, so later steps and tests reach the stub server even if opening
            // the page throws.
            System.setProperty("norsalor_server", Host.server().baseUrl());
        }
        assertEquals(View.VISIBLE, form(page).getVisibility());
        fill(page, "长安街 1 号", "", "张三", "13812345678");
        AppSteps.click(page, R.id.btn_confirm);
        // Even with the property already restored, confirm on this page reports the network error
        // and no contact reaches the server.
        assertEquals(page.getString(R.string.home_interneterror), AppSteps.toast());
        assertNull(u.contact);
    }

    private static View form(Activity page) {
        return ((FrameLayout) page.findViewById(R.id.fl_address_container)).getChildAt(0);
    }

    private static View saved(Activity page) {
        return ((FrameLayout) page.findViewById(R.id.fl_address_container)).getChildAt(1);
    }

    /**
     * Overwrites all four fields on every call, so passing "" clears a field left over from an
     * earlier fill.
     */
    private static void fill(Activity page, String address, String zip, String name, String phone) {
        AppSteps.type(page, R.id.et_detail_address, address);
        AppSteps.type(page, R.id.et_zip_code, zip);
        AppSteps.type(page, R.id.et_contact_name, name);
        AppSteps.type(page, R.id.et_phone_num, phone);
    }
}
