/*
 * Static helpers shared by tab tests. start launches MainActivity against StubServer with the
 * terms already agreed and drops every activity the launch started. show selects a tab through the
 * same page-select broadcast the menu sends. The await methods poll by idling the main looper and
 * sleeping between rounds, so results that background threads post to the main thread get
 * delivered. The remaining helpers reach into a WebView's chrome client, a list's adapter and
 * scroll listener, and the shadow ConnectivityManager.
 */
package kr.or.zaltanix.goodnews;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/**
 * Test helper: MainActivity started as the launcher starts it, against the content server
 * stand-in, a tab shown through the page-select broadcast, and waits for the answers.
 */
public final class MainTabs {
    /**
     * The private constructor prevents instances; only the static methods are used.
     */
    private MainTabs() {
    }

    public static MainActivity launch() throws Exception {
        return start().get();
    }

    /** As launch, keeping the controller for pausing and resuming. */
    public static ActivityController<MainActivity> start() throws Exception {
        StubServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class); // as the manifest has Android start it
        Context app = RuntimeEnvironment.getApplication();
        // Agreement is written before the launch, so MainActivity does not start the terms screen
        // first.
        app.getSharedPreferences("agreement", 0).edit().putBoolean("ok", true).commit();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // After the looper is idled, the empty-bodied loop drains every started activity from the
        // shadow queue, so a caller's later getNextStartedActivity sees only what its own steps
        // start.
        ShadowLooper.idleMainLooper();
        while (shadowOf(controller.get()).getNextStartedActivity() != null) ;
        return controller;
    }

    /** Shows tab index and returns its fragment. */
    public static <T extends Fragment> T show(MainActivity activity, int index, Class<T> type) {
        activity.sendBroadcast(new Intent(MainActivity.ACTION_PAGE_SELECT).putExtra("index", index));
        ShadowLooper.idleMainLooper();
        // Returns the first fragment of the requested type among all the activity's fragments, and
        // fails with an AssertionError naming the type when there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Runs the main looper until done holds, or for at most ms; returns done. */
    public static boolean await(BooleanSupplier done, long ms) throws InterruptedException {
        // The deadline uses wall-clock time. Because done is checked after each idle and before
        // the deadline, a condition that is already true returns true even with ms 0; with 10000
        // ms and 20 ms sleeps, there are roughly five hundred rounds at most.
        long end = System.currentTimeMillis() + ms;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until done holds; fails when it does not within ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        assertTrue(await(done, 10000));
    }

    public static boolean awaitCount(AbsListView list, int count) throws InterruptedException {
        // Holds only once an adapter is set and its count equals count exactly; a list that grows
        // past count keeps waiting until the timeout and returns false.
        return await(() -> list.getAdapter() != null && ((ListAdapter) list.getAdapter()).getCount() == count, 10000);
    }

    /** Asks the page's chrome client for a pop-up window and returns the WebView it hands over. */
    public static WebView popUp(WebView page) {
        // WebViewTransport is an inner class of the page WebView, and the message targets a
        // main-looper handler. The chrome client puts its new WebView in the transport, so null
        // comes back if it never sets one.
        WebView.WebViewTransport transport = page.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, message);
        return transport.getWebView();
    }

    /** The row counts the list's adapter reports at each change from now on. */
    public static List<Integer> countsShown(AbsListView list) {
        List<Integer> shown = new ArrayList<>();
        // The observer appends the adapter's count on every onChanged; the list is returned live
        // and fills in as changes arrive, but only for this adapter instance.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                shown.add(list.getAdapter().getCount());
            }
        });
        return shown;
    }

    /** Scrolling stops with the last row in view, as the list's scroll listener sees it. */
    public static void scrollToEnd(AbsListView list) {
        // AbsListView has no getter for its scroll listener, so the private field is read by
        // reflection.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        int n = list.getAdapter().getCount();
        // First visible row 0, with n rows visible out of n in total, puts the last row on screen;
        // the idle state change then follows, as it does when a fling stops.
        listener.onScroll(list, 0, n, n);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the ConnectivityManager reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Runs step with no network. */
    public static void offline(Runnable step) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The previous network info is saved so it can be put back once step has run.
        NetworkInfo online = cm.getActiveNetworkInfo();
        offline();
        step.run();
        shadowOf(cm).setActiveNetworkInfo(online);
    }
}
