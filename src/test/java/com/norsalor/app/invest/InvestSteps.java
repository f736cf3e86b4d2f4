/*
 * Shared helpers for the invest tests, built on Host and AppSteps over the server's State. Views
 * are found by the exact text a person reads, and taps go to the nearest ancestor with a click
 * listener. frames draws the window onto a bitmap while advancing Host's clock, and investor and
 * red prepare users and packets directly in State under its monitor. Most helpers end with
 * Host.settle or a wait, so callers see the screen after the app has reacted. rows, row and find
 * see only drawn, visible views, so anything scrolled off or hidden is missed.
 */
package com.norsalor.app.invest;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalor.app.R;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;
import com.norsalor.stub.State;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Steps the invest tab's tests share: its list rows, taps on what a person sees, screen frames. */
final class InvestSteps {

    /**
     * No instances: every helper is static.
     */
    private InvestSteps() {
    }

    static State state() throws Exception {
        return Host.server().state;
    }

    /** The app started from its launcher, on the invest tab once its first page is shown. */
    static Activity investTab() throws Exception {
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.ll_invest);
        // Waits for at least one title row. The wait's result is ignored, so on a timeout the
        // screen is returned anyway.
        Host.waitUntil(() -> rows(list(home)).size() > 0);
        return home;
    }

    static ListView list(Activity home) {
        return (ListView) home.findViewById(R.id.lv_invest);
    }

    /** The titles of the loan rows shown, top to bottom. */
    static List<String> rows(ListView lv) {
        // Children without the title view, such as the load-more row, are skipped, so only drawn
        // loan rows count.
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.tv_invest_number);
            if (t != null) {
                titles.add(t.getText().toString());
            }
        }
        return titles;
    }

    /** The texts of the row showing that loan title. */
    static List<String> row(ListView lv, String title) {
        View text = find(lv, title);
        // Climbs to the ListView's direct child, the whole row. A title that is not shown makes
        // find return null, and this loop then throws.
        while (text.getParent() != lv) {
            text = (View) text.getParent();
        }
        return Host.visibleTexts(text);
    }

    /** Taps the view showing text, as a finger does: the nearest view that takes the tap gets it. */
    static void tap(View root, String text) throws InterruptedException {
        View v = find(root, text);
        // The error lists the visible texts so a wrong or hidden label is easy to see.
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + Host.visibleTexts(root));
        }
        // Climbs until a view has a click listener. If none has one up to the window root, casting
        // the root's non-View parent throws ClassCastException.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        Host.settle();
    }

    static View find(View v, String text) {
        // Preorder depth-first search where the first exact match wins. A view that is INVISIBLE
        // or GONE hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Lets the screen draw its frames for a while (drawer slides, scrolls and animations run). */
    static void frames(Activity a, long millis) throws InterruptedException {
        View decor = a.getWindow().getDecorView();
        // Width and height are kept at least 1 because Bitmap.createBitmap rejects zero sizes
        // before layout.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888));
        // 16 ms steps, about 60 frames a second: 800 ms gives 50 frames. Each step advances Host's
        // clock, then draws, so animations that advance on draw progress.
        for (long t = 0; t < millis; t += 16) {
            Host.advance(16);
            decor.draw(canvas);
        }
        Host.settle();
    }

    /** From the invest tab, the details screen of a loan tapped in the list. */
    static Activity details(String title) throws Exception {
        Activity home = investTab();
        tap(list(home), title);
        return Host.follow();
    }

    /** A logged-in user who did the survey and proved the real name, with that balance. */
    static State.User investor(String phone, double balance) throws Exception {
        State.User u = AppSteps.loggedIn(phone);
        // Locks the State object, the same monitor the tests hold when changing a user.
        synchronized (state()) {
            u.surveyed = true;
            u.authenticated = true;
            u.balance = balance;
        }
        return u;
    }

    /** Gives the user an unused red packet of that amount. */
    static JSONObject red(State.User u, int rsid, String amount) throws Exception {
        // rsstate 1 marks the packet unused, and the far-off close time keeps it valid.
        JSONObject red = new JSONObject().put("rsid", rsid).put("rsvalidamount", amount)
                .put("rsclosetime", "2099-12-31").put("rsstate", 1);
        synchronized (state()) {
            u.reds.add(red);
        }
        return red;
    }

    /** Posts a form as the WebView does and returns the page. */
    static String post(String url, String form) throws Exception {
        // Sends the form as a UTF-8 urlencoded body. getInputStream throws IOException for error
        // statuses, so those fail the calling test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until read returns -1 at end of stream, collecting the whole page before
            // decoding it as UTF-8.
            for (int n; (n = in.read(buf)) > 0; ) {
                page.write(buf, 0, n);
            }
            return new String(page.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
