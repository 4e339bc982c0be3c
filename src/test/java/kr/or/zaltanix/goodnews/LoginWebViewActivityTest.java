/*
 * Robolectric tests that drive LoginWebViewActivity through its launch intent, the shadow of its
 * WebView and the JavaScript interface registered as "android". They check the preferences,
 * cookies, started activities and dialogs it leaves behind. The static helpers are
 * package-visible, so other tests can reuse them. mainIsRunning registers a task whose base is
 * MainActivity; without it, a launched login screen finishes and restarts MainActivity instead of
 * showing the page. onBridgeThread runs a bridge call off the UI thread and then drains the main
 * looper, so work the call posted has run before the assertions.
 */
package kr.or.zaltanix.goodnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginWebViewActivityTest {
    /**
     * The Robolectric application is cast to GoodnewsApplication because the tests need its
     * putPreference and getPreference; the cast throws ClassCastException if the manifest names
     * another application class.
     */
    private final GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();

    /** Marks MainActivity as the base of a running task, as it is when the menu opens a web page. */
    static void mainIsRunning(Context app) {
        // One task is built whose baseActivity is MainActivity, and the shadow ActivityManager is
        // set to report that single task as running.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** A file chooser request as the page's file input makes it. */
    static WebChromeClient.FileChooserParams chooser(final boolean capture) {
        // Only the capture flag varies, and the accept type is always images. createIntent returns
        // null, so any chooser or camera intent a test sees is one the activity built itself.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    /** Runs a bridge call as the page makes it: on a thread of its own, not the UI thread. */
    static void onBridgeThread(Runnable call) throws InterruptedException {
        // join blocks until the call has returned, so everything the call posted to the main
        // looper is already queued when idleMainLooper runs it; without the idle, a dialog shown
        // through the main thread would still be pending at the assertion.
        Thread bridge = new Thread(call);
        bridge.start();
        bridge.join();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The member id and uid are written before setup because the activity turns them into the
     * gnmemberid and gnuid cookies during creation. setup runs create, start and resume, and the
     * controller is returned so newIntent can be driven later.
     */
    private ActivityController<LoginWebViewActivity> open(String url) {
        app.putPreference("MyMember", "haneul");
        app.putPreference("MyUID", "9001");
        return Robolectric.buildActivity(LoginWebViewActivity.class, new Intent(app, LoginWebViewActivity.class).putExtra("url", url)).setup();
    }

    @Test
    public void loginPageLoadsWithTheMemberCookiesAndMarkAndRestartsTheAppWhenItIsNotRunning() {
        // No task is registered yet, so the screen finishes at once and starts MainActivity,
        // passing on the same url extra.
        LoginWebViewActivity restart = open("https://login.example/").get();
        assertTrue(restart.isFinishing());
        Intent main = shadowOf(restart).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("https://login.example/", main.getStringExtra("url"));

        // With MainActivity reported as running, the same launch now stays open and loads the url.
        mainIsRunning(app);
        ActivityController<LoginWebViewActivity> controller = open("https://login.example/");
        WebView page = controller.get().findViewById(R.id.webview);
        assertEquals("https://login.example/", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getUserAgentString().endsWith(" catholic_native_android"));
        // CookieManager is a process-wide singleton; the cookie string for the page's address
        // holds both values seeded by open.
        String cookies = CookieManager.getInstance().getCookie("https://login.example/");
        assertTrue(cookies.contains("gnmemberid=haneul"));
        assertTrue(cookies.contains("gnuid=9001"));

        // A new intent on the live activity loads its url in the same WebView, and the uid cookie
        // is set for the new host as well.
        controller.newIntent(new Intent().putExtra("url", "https://members.example/app/mypage/"));
        assertEquals("https://members.example/app/mypage/", shadowOf(page).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie("https://members.example/app/mypage/").contains("gnuid=9001"));
    }

    @Test
    public void bridgeStoresTheLoginAndTheTokenAndLogsOut() {
        mainIsRunning(app);
        LoginWebViewActivity activity = open("https://login.example/").get();
        WebView page = activity.findViewById(R.id.webview);
        LoginWebViewActivity.JsBridge bridge = (LoginWebViewActivity.JsBridge) shadowOf(page).getJavascriptInterface("android");

        // A SUCCESS result stores name, member and u_id; the name is stored trimmed, so the
        // padding spaces in the JSON do not reach MyName.
        bridge.login("{\"result\":\"SUCCESS\",\"name\":\" 이바다 \",\"member\":\"bada\",\"christen\":\"마리아\",\"u_id\":\"9002\",\"church\":\"바다빛\",\"father\":\"\"}");
        assertEquals("이바다", app.getPreference("MyName"));
        assertEquals("bada", app.getPreference("MyMember"));
        assertEquals("9002", app.getPreference("MyUID"));
        // Any other result shows a dialog; here the call runs on the test's own thread, unlike the
        // last test, which uses onBridgeThread.
        bridge.login("{\"result\":\"FAIL\"}");
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());

        // loginNative stores the token under goodnewsToken and the id under MyMember, finishes the
        // screen and opens MenuActivity.
        bridge.loginNative("{\"token\":\"tk-sol-1\",\"id\":\"sol\",\"name\":\"최솔\",\"u_id\":\"9003\",\"father\":\"신부\"}");
        assertEquals("tk-sol-1", app.getPreference("goodnewsToken"));
        assertEquals("sol", app.getPreference("MyMember"));
        assertTrue(activity.isFinishing());
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Logging out leaves the token and name as empty strings; getNextStartedActivity consumes
        // entries, so this check sees the second MenuActivity start, not the first.
        bridge.logoutGlobal();
        assertEquals("", app.getPreference("goodnewsToken"));
        assertEquals("", app.getPreference("MyName"));
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void intentLinksPopUpsUploadsAndClosing() {
        mainIsRunning(app);
        LoginWebViewActivity activity = open("https://login.example/").get();
        WebView page = activity.findViewById(R.id.webview);

        // An intent: link to an app that is not installed falls back to its web address.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "intent://join#Intent;scheme=app;package=org.example.none;S.browser_fallback_url=https%3A%2F%2Fjoin.example%2F;end"));
        // The fallback address is percent-encoded inside the intent: URI and is loaded decoded
        // into the same WebView; true from shouldOverrideUrlLoading means the WebView did not load
        // the intent: address itself.
        assertEquals("https://join.example/", shadowOf(page).getLastLoadedUrl());

        // The pop-up WebView handed back is attached as a child view of the page WebView.
        WebView child = MainTabs.popUp(page);
        assertNotNull(child);
        assertSame(page, child.getParent());

        // A one-element array lets the anonymous callback record its answer; it turns true only if
        // the chooser is answered with null.
        final boolean[] answered = {false};
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) { answered[0] = value == null; }
        }, chooser(true));
        // With capture enabled, the activity starts the camera for a result; the photo's output
        // Uri uses the FileProvider authority formed from the package name plus ".fileprovider".
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getPackageName() + ".fileprovider", photo.getAuthority());
        // A cancelled capture answers the page's chooser with nothing.
        shadowOf(activity).receiveResult(camera, LoginWebViewActivity.RESULT_CANCELED, null);
        assertTrue(answered[0]);

        // Closing asks for confirmation first; the positive button's work runs only once the
        // looper is idled, after which the screen finishes and MenuActivity is started.
        activity.findViewById(R.id.close).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBridgeLoginWithBadJsonShowsItsDialogAndNoUrlClosesTheScreen() throws Exception {
        mainIsRunning(app);
        LoginWebViewActivity activity = open("https://login.example/").get();
        LoginWebViewActivity.JsBridge bridge = (LoginWebViewActivity.JsBridge)
                shadowOf((WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("android");
        // Malformed JSON passed from a background thread still leads to a showing dialog, checked
        // only after onBridgeThread has drained the main looper.
        onBridgeThread(() -> bridge.loginNative("not json"));
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());

        // Built with no url extra at all, the screen finishes during setup even though
        // MainActivity is registered as running.
        assertTrue(Robolectric.buildActivity(LoginWebViewActivity.class).setup().get().isFinishing());
    }
}
