/*
 * Drives the home screen's account tab under Robolectric against the test server reached through
 * Host. It checks what the tab shows logged out and logged in, where each entry leads, and how a
 * new avatar gets uploaded. Each test seeds its user with AppSteps.loggedIn and edits server-side
 * fields only while holding the lock on Host.server().state, because that state is shared with the
 * server's threads. It then opens home, taps the tab, and uses Host.waitUntil for anything loaded
 * asynchronously. The upload test builds pictures with png(), fetches the stored avatar by URL
 * with read(), and compares bytes; MediaScanner answers the provider call made on the camera path.
 */
package com.norsalor.app.money;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.norsalor.app.LoginActivity;
import com.norsalor.app.R;
import com.norsalor.app.account.ui.InvestRecordFragActivity;
import com.norsalor.app.account.ui.MyAccountActivity;
import com.norsalor.app.account.ui.PersonalSettingsActivity;
import com.norsalor.app.account.ui.TopUpActivity;
import com.norsalor.app.account.ui.TradingRecordActivity;
import com.norsalor.app.account.ui.WithdrawCashActivity;
import com.norsalor.app.account.view.GetImageDialogS;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;
import com.norsalor.stub.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {

    /**
     * With no user logged in, the tab must show the login entry instead of the info block. Both a
     * money entry (top-up) and the login text must start LoginActivity, which is taken as the next
     * screen from Host.follow().
     */
    @Test
    public void loggedOutTheTabOffersLoginAndEveryEntryLeadsToIt() throws Exception {
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.ll_account);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_account_login).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_account_info).getVisibility());

        AppSteps.click(home, R.id.tv_account_topup);
        assertTrue(Host.follow() instanceof LoginActivity);
        AppSteps.click(home, R.id.tv_account_login);
        assertTrue(Host.follow() instanceof LoginActivity);
    }

    @Test
    public void loggedInTheTabShowsNameAndMoneyAndEachEntryOpensItsScreen() throws Exception {
        State.User u = AppSteps.loggedIn("13900070101");
        // Both fields are written under the server state lock. The tab shows total as balance plus
        // frozen, 1234.5 + 100 = 1334.5, rendered as "¥ 1334.50", and usable as the balance alone,
        // "¥ 1234.50".
        synchronized (Host.server().state) {
            u.balance = 1234.5;
            u.frozen = 100;
        }
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.ll_account);
        // The name arrives from the server asynchronously, so the test waits for it before the
        // money texts are read.
        assertTrue(Host.waitUntil(() -> AppSteps.text(home, R.id.tv_account_name).equals(u.username)));
        assertEquals(View.GONE, home.findViewById(R.id.tv_account_login).getVisibility());
        assertEquals("¥ 1334.50", AppSteps.text(home, R.id.tv_account_total));
        assertEquals("¥ 1234.50", AppSteps.text(home, R.id.tv_account_usable));

        // entries and screens are parallel arrays, so index i of one must match index i of the
        // other.
        int[] entries = {R.id.tv_account_topup, R.id.tv_account_withdraw, R.id.tv_account_my,
                R.id.tv_account_invest_record, R.id.tv_account_trading_record, R.id.tv_account_settings};
        Class<?>[] screens = {TopUpActivity.class, WithdrawCashActivity.class, MyAccountActivity.class,
                InvestRecordFragActivity.class, TradingRecordActivity.class, PersonalSettingsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            // getNextStartedActivity takes the intent off the application's queue, so each pass
            // sees only the intent its own click started. Only the target class name is compared;
            // no screen is created.
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void aPictureFromTheAlbumOrTheCameraGoesByFtpToTheServerAndTheTabShowsIt() throws Exception {
        State.User u = AppSteps.loggedIn("13900070102");
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.ll_account);
        assertTrue(Host.waitUntil(() -> AppSteps.text(home, R.id.tv_account_name).equals(u.username)));

        // Tapping the icon opens GetImageDialogS. Its album option starts a pick for a result with
        // request code 1, and its camera option uses request code 2.
        AppSteps.click(home, R.id.iv_account_icon);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GetImageDialogS);
        dialog.findViewById(R.id.get_img_local_tv).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);

        // The album hands back a picture of its own.
        byte[] picture = png(37, 23);
        // Registering a stream for this URI on the shadow resolver is what hands the png bytes to
        // the app when it opens the returned URI.
        Uri chosen = Uri.parse("content://media/external/images/media/4711");
        Shadows.shadowOf(home.getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(picture));
        // receiveResult delivers the pick's result to the activity under the request code it was
        // started with.
        Shadows.shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));

        ImageView icon = (ImageView) home.findViewById(R.id.iv_account_icon);
        // A width of 37 is unique to the album picture, so the wait ends only once the decoded
        // upload is on the icon.
        assertTrue(Host.waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 37));
        String avatar;
        synchronized (Host.server().state) {
            avatar = u.avatar;
        }
        // The stored avatar URL must be the server's base URL, then "headimg/", the user id and an
        // underscore; the message argument shows the actual value if it fails.
        assertTrue(avatar, avatar.startsWith(Host.server().baseUrl() + "headimg/" + u.id + "_"));
        // Byte equality shows the picture reached the server unchanged over FTP.
        assertArrayEquals(picture, read(new URL(avatar).openStream()));

        // The camera writes its photo where the dialog asked (TMP_PATH). The device's media
        // scanner, which Android asks about that file on the way, is a stand-in here.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // Second round through the camera option of a fresh dialog.
        AppSteps.click(home, R.id.iv_account_icon);
        ShadowDialog.getLatestDialog().findViewById(R.id.get_img_camera_tv).performClick();
        ShadowActivity.IntentForResult shot = Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals(2, shot.requestCode);
        byte[] photo = png(41, 29);
        // The camera result below carries no intent, so the app can only find the photo at
        // TMP_PATH under external storage. The file must be written before the result is
        // delivered.
        Files.write(new File(Environment.getExternalStorageDirectory(), GetImageDialogS.TMP_PATH).toPath(), photo);
        Shadows.shadowOf(home).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // 41 differs from the earlier 37, so this waits until the camera photo has replaced the
        // album picture.
        assertTrue(Host.waitUntil(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 41));
        synchronized (Host.server().state) {
            avatar = u.avatar;
        }
        // The avatar field is read again because the camera upload replaces it.
        assertArrayEquals(photo, read(new URL(avatar).openStream()));
    }

    /**
     * A wrong FTP password, set through a system property, must end the upload with a network
     * failure toast and leave the avatar as it was.
     */
    @Test
    public void aRejectedFtpLoginEndsTheUploadWithAMessage() throws Exception {
        State.User u = AppSteps.loggedIn("13900070103");
        // Captured before any upload so the end of the test can show it stayed the same.
        String avatar = u.avatar;
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.ll_account);
        AppSteps.click(home, R.id.iv_account_icon);
        ShadowDialog.getLatestDialog().findViewById(R.id.get_img_local_tv).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(home).getNextStartedActivityForResult();
        Uri chosen = Uri.parse("content://media/external/images/media/4712");
        Shadows.shadowOf(home.getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(png(5, 5)));

        // The previous value is kept so the finally block can restore it, or clear it if it was
        // unset, leaving other tests on the real password.
        String password = System.getProperty("norsalor_ftp_password");
        System.setProperty("norsalor_ftp_password", "not-the-password");
        try {
            Shadows.shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
            assertTrue(Host.waitUntil(() -> "网络连接失败，请检查网络后重试".equals(AppSteps.toast())));
        } finally {
            if (password == null) {
                System.clearProperty("norsalor_ftp_password");
            } else {
                System.setProperty("norsalor_ftp_password", password);
            }
        }
        // Compared under the lock, as with every other read of server state.
        synchronized (Host.server().state) {
            assertEquals(avatar, u.avatar);
        }
    }

    /** Stands in for the device's media provider: scanning a file gives it a content URI. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Returns EXTRA_STREAM as a content URI built from arg's hashCode, so the same path always
         * yields the same URI.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + arg.hashCode()));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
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

    /**
     * Encodes a width by height RGB image as PNG. A new BufferedImage of this type is all black,
     * so the size alone tells the pictures apart once they are decoded.
     */
    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Copies the stream in 4 KB chunks until read returns -1, then closes it; used to fetch the
     * uploaded avatar from its URL.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
