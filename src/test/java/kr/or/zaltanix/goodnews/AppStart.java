/*
 * Launches the app as the launcher would and prints the visible text of each screen it reaches. It
 * takes the launch intent from the package manager and builds and resumes that activity. It then
 * lets the main looper run for about two seconds so replies can arrive, and prints the window's
 * texts. Finally it follows the next started activity, for at most three screens.
 */
package kr.or.zaltanix.goodnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.StubServer;

/**
 * The start command (see README): brings up the content-server stand-in, starts the app from its
 * manifest's launcher as Android would, and prints the visible texts of the first screens: the
 * main pager, then each screen it opens in turn. Not part of the test run; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Up before the application is created, as the real servers are. */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void start() throws Exception {
        // Registers Picasso's provider, which Picasso.get() relies on for its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Stops early when a screen starts no other activity, since intent is then null.
        for (int screen = 0; screen < 3 && intent != null; screen++) {
            // asSubclass throws if the launched class is not an Activity.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Forty rounds of a 50 ms sleep plus an idle give background replies about two seconds
            // to be posted and handled before printing.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Walks depth-first in child order, and an invisible or gone view hides its whole subtree.
     * Buttons and edit fields are TextViews too, so their labels print; line breaks become spaces
     * so each text stays on one output line.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
