/*
 * Robolectric tests of MainActivity started from the manifest's launcher intent, as Android starts
 * it. They cover its twenty-page ViewPager and tab strip, the page-select broadcast, back
 * navigation through page history, and the chain of screens a first run passes through. start
 * writes the agreement flag and an optional church JSON to preferences before building the
 * activity. It also registers PicassoProvider and then idles the main looper, so work posted
 * during setup has run before any assertion. Started activities are read from the shadow's queue,
 * one entry per call.
 */
package kr.or.zaltanix.goodnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import kr.or.zaltanix.goodnews.church.GyoguSelectActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private MainActivity launch(boolean agreed, String church) {
        return launch(agreed, church, new Intent());
    }

    private MainActivity launch(boolean agreed, String church, Intent extras) {
        return start(agreed, church, extras).get();
    }

    private ActivityController<MainActivity> start(boolean agreed, String church, Intent extras) {
        // commit writes synchronously, so the activity sees the agreement flag and church data
        // when it is created; a null church writes nothing.
        app.getSharedPreferences("agreement", 0).edit().putBoolean("ok", agreed).commit();
        if (church != null) {
            ((GoodnewsApplication) app).getPreferences().edit().putString("user_churchData", church).commit();
        }
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class); // as the manifest has Android start it
        // Started as Android starts it: the manifest's launcher intent.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest must declare a launcher entry for the package, or there is nothing to
        // start.
        assertNotNull(launcher);
        // putExtras copies the caller's extras onto the launcher intent, so push fields such as
        // service and url arrive as launch extras.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher.putExtras(extras)).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private String startedActivity(MainActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, and consumes the entry it reads, so a second call
        // sees the next start.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void select(int index) {
        // The broadcast is only queued by sendBroadcast; idling the main looper delivers it to
        // MainActivity's receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MainActivity.ACTION_PAGE_SELECT).putExtra("index", index));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void launcherShowsTwentyTabsWithTheirTitles() {
        MainActivity activity = launch(true, null);
        assertTrue(activity.getApplication() instanceof GoodnewsApplication);
        ViewPager pager = activity.findViewById(R.id.pager);
        // The tab strip's first child holds one view per page, so its child count matches the
        // adapter's twenty pages.
        assertEquals(20, pager.getAdapter().getCount());
        assertEquals("매일미사", pager.getAdapter().getPageTitle(0));
        assertEquals("알람/환경설정", pager.getAdapter().getPageTitle(19));
        SlidingTabLayout strip = activity.findViewById(R.id.sliding_tabs);
        assertEquals(20, ((android.view.ViewGroup) strip.getChildAt(0)).getChildCount());
        assertEquals("매일미사", ((TextView) activity.findViewById(R.id.actionBarTitle)).getText().toString());
    }

    @Test
    public void selectBroadcastMovesThePageAndABadIndexIsIgnored() {
        MainActivity activity = launch(true, null);
        ViewPager pager = activity.findViewById(R.id.pager);
        select(5);
        assertEquals(5, pager.getCurrentItem());
        assertEquals("게시판", ((TextView) activity.findViewById(R.id.actionBarTitle)).getText().toString());
        // Valid indexes run from 0 to 19; 20 is one past the end and -1 is below the start, and
        // neither moves the pager from page 5.
        select(20);
        select(-1);
        assertEquals(5, pager.getCurrentItem());
    }

    @Test
    public void backWalksThePageHistoryThenAsksToExit() {
        MainActivity activity = launch(true, null);
        ViewPager pager = activity.findViewById(R.id.pager);
        select(2);
        select(7);
        // Visits run 0, then 2, then 7: the first back returns to 2, the second to 0, and a third
        // back on the first page with no history left shows the exit dialog.
        activity.onBackPressed();
        assertEquals(2, pager.getCurrentItem());
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void firstRunGoesToTheTermsThenTheDioceseThenTheSplash() {
        // Without agreement the terms screen opens; with agreement but no church the diocese
        // picker opens; with both, the splash opens and receives the push url as push_url.
        assertEquals(ServiceAgreeActivity.class.getName(), startedActivity(launch(false, null)));
        assertEquals(GyoguSelectActivity.class.getName(), startedActivity(launch(true, null)));
        // A web push that cold-starts the app hands its page on to the splash.
        Intent push = new Intent().putExtra("service", "WEB").putExtra("url", "https://events.example/p");
        Intent splash = shadowOf(launch(true, "{\"orgnum\":\"101\",\"TITLE\":\"명동\"}", push)).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("https://events.example/p", splash.getStringExtra("push_url"));
    }

    @Test
    public void anEventPageOpenedWhileTheAppIsClosedRestartsItAndTheSplashGetsThePage() {
        Intent event = new Intent(app, GoodnewsEventWebViewActivity.class).putExtra("url", "https://events.example/e");
        // Opened cold, the event screen restarts MainActivity; that restart intent is passed as
        // launch extras so its url reaches the splash.
        Intent restart = shadowOf(Robolectric.buildActivity(GoodnewsEventWebViewActivity.class, event).setup().get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        Intent splash = shadowOf(launch(true, "{\"orgnum\":\"101\",\"TITLE\":\"명동\"}", restart)).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("https://events.example/e", splash.getStringExtra("push_url"));
    }

    @Test
    public void aRebuiltStripMarksTheCurrentPage() {
        ActivityController<MainActivity> controller = start(true, null, new Intent());
        select(7);
        // A new church changes tab 18's title, so the strip is built again on resume.
        ((GoodnewsApplication) app).getPreferences().edit().putString("user_churchData", "{\"TITLE\":\"새빛\"}").commit();
        // Pausing and resuming makes MainActivity read the changed church data and build the strip
        // again.
        controller.pause().resume();
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((SlidingTabLayout) controller.get().findViewById(R.id.sliding_tabs)).getChildAt(0);
        // After the rebuild, the selected tab view is still the current page 7, and the first tab
        // is not marked.
        assertTrue(tabs.getChildAt(7).isSelected());
        assertEquals(false, tabs.getChildAt(0).isSelected());
    }
}
