/*
 * The app's host here: Robolectric stands in for the Android device. Host does only the host's
 * part - starts the platform stand-in and points the app's server setting at it, launches the
 * launcher named in the manifest, follows the screens the app starts, and lets the main looper and
 * the network answers run. StartApp and the tests use it.
 */
package com.norsalor.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class Host {

    private static PlatformServer server;

    /** The platform stand-in, started once per process; the app's server setting points at it. */
    public static synchronized PlatformServer server() throws IOException {
        if (server == null) {
            server = PlatformServer.start(Integer.getInteger("norsalor.stub.port", 0));
            System.setProperty("norsalor_server", server.baseUrl());
        }
        return server;
    }

    /** Launches the activity the manifest names as MAIN/LAUNCHER. */
    public static Activity launch() throws Exception {
        server();
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(main);
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        settle();
        return a;
    }

    /** The next screen the app started, opened; null when it started none. */
    public static Activity follow() throws Exception {
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : open(next);
    }

    /** Lets the main looper run, and the network answers arrive, for a while. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets the main looper run until cond holds (or 10 s pass); returns cond. */
    public static boolean waitUntil(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return cond.getAsBoolean();
    }

    /** Moves the app's clock on, running what falls due. */
    public static void advance(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The texts a person would see on the screen. */
    public static List<String> visibleTexts(Activity a) {
        return visibleTexts(a.getWindow().getDecorView());
    }

    /** The texts a person would see in a view. */
    public static List<String> visibleTexts(View v) {
        List<String> texts = new ArrayList<String>();
        collect(v, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE || v.getHeight() == 0) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
