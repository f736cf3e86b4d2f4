package com.norsalor.stub;

import android.app.Activity;
import android.widget.TextView;

import com.norsalor.common.util.CommUtils;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Steps the tests share: start the app as a person would, and users on the platform stand-in. */
public class AppSteps {

    /** Starts the app from its launcher as an installed app and returns the home screen. */
    public static Activity home() throws Exception {
        Host.server();
        // The preference is saved before launch so that the launch already finds the app marked as
        // installed.
        CommUtils.savePreference("isinstall", "installed");
        Host.launch();
        Host.advance(2500);
        return Host.follow();
    }

    /** A user registered on the platform stand-in, not logged in. */
    public static State.User user(String phone, String password) throws IOException {
        State st = Host.server().state;
        // The look-up and the add happen under one lock, so two callers can't register the same
        // phone twice. A phone that is already registered returns its existing user even if the
        // password differs.
        synchronized (st) {
            State.User u = st.userByName(phone);
            return u != null ? u : UserPaths.addUser(st, phone, "u" + phone, password);
        }
    }

    /** A user registered on the stand-in and logged in on the app, as a login leaves it. */
    public static State.User loggedIn(String phone) throws IOException {
        State.User u = user(phone, "pass1234");
        synchronized (Host.server().state) {
            // A token is made only when the user has none, so repeated calls keep the same token
            // and the preferences below never get a null token.
            if (u.token == null) {
                Host.server().state.newToken(u);
            }
        }
        CommUtils.savePreference("userId", String.valueOf(u.id));
        CommUtils.savePreference("token", u.token);
        CommUtils.savePreference("userName", u.username);
        return u;
    }

    /** Clicks a view of the screen and lets the app and the network answers run. */
    public static void click(Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        // Settling after the click lets the click's network answers reach the screen before the
        // test checks it.
        Host.settle();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
