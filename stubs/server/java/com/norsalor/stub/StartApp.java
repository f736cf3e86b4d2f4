/*
 * The README's start command: starts the platform stand-in, then runs the app from its launcher
 * under Robolectric (the app's host here), goes past the splash, and prints the screen that shows
 * and its texts, for the home tab and the invest tab.
 */
package com.norsalor.stub;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

public class StartApp {

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void run() throws Exception {
            Activity welcome = Host.launch();
            System.out.println("== " + welcome.getClass().getSimpleName() + ": " + Host.visibleTexts(welcome));
            Host.advance(2500);
            Activity home = Host.follow();
            if (home == null) {
                // First run: the intro pager shows; its last page leads on.
                ViewPager intro = (ViewPager) welcome.findViewById(com.norsalor.app.R.id.vp_welcom);
                intro.setCurrentItem(intro.getAdapter().getCount() - 1);
                Host.settle();
                for (int i = 0; i < intro.getChildCount(); i++) {
                    if (intro.getChildAt(i).hasOnClickListeners()) {
                        intro.getChildAt(i).performClick();
                    }
                }
                home = Host.follow();
            }
            Host.settle();
            ViewPager pager = (ViewPager) home.findViewById(com.norsalor.app.R.id.vp_home);
            System.out.println("== " + home.getClass().getSimpleName() + " (home tab): " + Host.visibleTexts(page(pager)));
            ViewPager banners = (ViewPager) home.findViewById(com.norsalor.app.R.id.vp_home_page);
            Host.waitUntil(() -> shownPictures(banners) > 0);
            System.out.println("   banner pictures shown: " + shownPictures(banners) + " of " + banners.getChildCount());
            home.findViewById(com.norsalor.app.R.id.ll_invest).performClick();
            Host.settle();
            System.out.println("== " + home.getClass().getSimpleName() + " (invest tab): " + Host.visibleTexts(page(pager)));
        }
    }

    static int shownPictures(ViewPager pager) {
        int shown = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            shown += v instanceof ImageView && ((ImageView) v).getDrawable() != null ? 1 : 0;
        }
        return shown;
    }

    /** The page the pager shows. */
    static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return pager;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("norsalor.stub.port", System.getProperty("norsalor.stub.port", "8765"));
        // Host starts the platform stand-in inside Robolectric's sandbox, beside the app.
        Result r = JUnitCore.runClasses(Launch.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
