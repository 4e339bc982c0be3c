/*
 * Drives GoodnewsEventWebViewActivity around its WebView: the first page load with the app's user
 * agent suffix and member cookies, and the JavaScript bridge named android. It also covers script
 * dialogs, the file chooser, links leaving the event site, pop-up windows and closing. Each test
 * gets a fresh activity from open(), with member and UID preferences set so the cookies have
 * values. controller.newIntent reuses that activity, so a test can check that a later url gets its
 * own cookies and becomes the one a refresh reloads.
 */
package kr.or.zaltanix.goodnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GoodnewsEventWebViewActivityTest {
    private final GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();
    private ActivityController<GoodnewsEventWebViewActivity> controller;
    private WebView page;

    @Before
    public void open() {
        LoginWebViewActivityTest.mainIsRunning(app);
        // On a device, building a WebView lets CookieSyncManager.getInstance() answer; Robolectric's does not.
        CookieSyncManager.createInstance(app);
        // These values reappear in the gnmemberid and gnuid cookies checked below.
        app.putPreference("MyMember", "bada");
        app.putPreference("MyUID", "9002");
        // setup runs the activity through create, start and resume, so the page has already been
        // asked to load the url extra.
        controller = Robolectric.buildActivity(GoodnewsEventWebViewActivity.class,
                new Intent(app, GoodnewsEventWebViewActivity.class).putExtra("url", "https://events.example/")).setup();
        page = controller.get().findViewById(R.id.webview);
    }

    @Test
    public void eventPageLoadsWithCookiesAndItsBridgeLogsInAndOpensPages() {
        assertEquals("https://events.example/", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getUserAgentString().endsWith(" catholic_android_native"));
        assertTrue(CookieManager.getInstance().getCookie("https://events.example/").contains("gnuid=9002"));
        controller.newIntent(new Intent().putExtra("url", "https://event.portal.example/findidpw.asp"));
        // The url from a new intent gets its own cookie as well.
        assertTrue(CookieManager.getInstance().getCookie("https://event.portal.example/findidpw.asp").contains("gnmemberid=bada"));

        // The bridge is read back from the WebView under the name pages use, so its methods can be
        // called as a page would.
        GoodnewsEventWebViewActivity.EventJsInterface bridge =
                (GoodnewsEventWebViewActivity.EventJsInterface) shadowOf(page).getJavascriptInterface("android");
        // A SUCCESS result stores the event member id from the JSON.
        bridge.eventLogin("{\"result\":\"SUCCESS\",\"myEventMember\":\"E-77\"}");
        assertEquals("E-77", app.getPreference("MyEventMember"));
        bridge.login("{\"result\":\"SUCCESS\",\"name\":\"김하늘\",\"member\":\"haneul\",\"u_id\":\"9001\",\"church\":\"새빛\"}");
        assertEquals("haneul", app.getPreference("MyMember"));
        assertEquals("새빛", app.getPreference("MyChurch"));

        bridge.openLoginWebview();
        Intent login = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LoginWebViewActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("https://login.portal.example/", login.getStringExtra("url"));
        bridge.openBrowser("https://www.example.org/");
        Intent browser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/", browser.getDataString());
        bridge.closeWindow("done");
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theErrorPagesRefreshReloadsThePageANewIntentOpened() {
        controller.newIntent(new Intent().putExtra("url", "https://events.example/step2"));
        controller.get().findViewById(R.id.btn_error_refresh).performClick();
        // The refresh reloads the url from the newest intent, not the one the activity was started
        // with.
        assertEquals("https://events.example/step2", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void scriptDialogsAnUploadChooserAndClosing() {
        // Built with no receiver; the shadow still records whether it was cancelled.
        JsResult result = new JsResult(null);
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        // Returning true means the activity shows its own dialog and answers the result itself.
        assertTrue(chrome.onJsConfirm(page, "https://events.example/", "참가할까요?", result));
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The button's handler runs through the main looper, so the looper must be idled before
        // the result is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(result).wasCancelled());
        assertTrue(chrome.onJsAlert(page, "https://events.example/", "완료", result));
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());

        final boolean[] answered = {false};
        chrome.onShowFileChooser(page, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) { answered[0] = value == null; }
        }, LoginWebViewActivityTest.chooser(false));
        Intent chooser = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Parcelable[] camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // The first initial intent is the camera capture, whose output Uri must come from the
        // app's own provider authority.
        Uri photo = ((Intent) camera[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getPackageName() + ".provider", photo.getAuthority());
        // A cancelled pick with no data must answer the callback with null.
        shadowOf(controller.get()).receiveResult(chooser, GoodnewsEventWebViewActivity.RESULT_CANCELED, null);
        assertTrue(answered[0]);

        controller.get().findViewById(R.id.close).performClick();
        // Closing asks first, and only the positive answer finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aLinkOffTheEventSiteOpensInTheBrowserInsteadOfTheBridgedPage() {
        WebViewClient client = shadowOf(page).getWebViewClient();
        // false lets the WebView load event-site links itself; true means the activity handled the
        // link by starting the browser.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://events.example/step2"));
        assertTrue(client.shouldOverrideUrlLoading(page, "https://www.example.org/"));
        Intent browser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/", browser.getDataString());
    }

    @Test
    public void eachPopUpGetsItsOwnWindowAndClosingOneRemovesOnlyIt() {
        // Each pop-up request gives a WebView of its own.
        WebView first = MainTabs.popUp(page);
        WebView second = MainTabs.popUp(page);
        assertNotSame(first, second);
        // Closing one window removes it from its parent and destroys it while the other stays
        // attached.
        shadowOf(first).getWebChromeClient().onCloseWindow(first);
        assertNull(first.getParent());
        assertTrue(shadowOf(first).wasDestroyCalled());
        assertNotNull(second.getParent());
    }

    @Test
    public void aFailedBridgeLoginShowsItsDialogAndNoUrlClosesTheScreen() throws Exception {
        GoodnewsEventWebViewActivity.EventJsInterface bridge =
                (GoodnewsEventWebViewActivity.EventJsInterface) shadowOf(page).getJavascriptInterface("android");
        // The call goes through LoginWebViewActivityTest.onBridgeThread, and a FAIL result must
        // still end with a showing dialog.
        LoginWebViewActivityTest.onBridgeThread(() -> bridge.login("{\"result\":\"FAIL\"}"));
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());

        // Started with no url extra, the screen finishes at once.
        assertTrue(Robolectric.buildActivity(GoodnewsEventWebViewActivity.class).setup().get().isFinishing());
    }
}
