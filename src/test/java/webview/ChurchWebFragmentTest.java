/*
 * Tests ChurchWebFragment hosted by host() in a bare AppCompatActivity. With no church saved, its
 * button starts GyoguSelectActivity. With a church saved as JSON under user_churchData in the app
 * preferences, it loads that church's page and reloads it on the ACTION_DATA_HOME broadcast. In
 * that state its JsBridge opens further pages and a popup window is laid over the screen. Failed
 * loads are replaced by an error page only when they are main-frame loads.
 */
package webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.Map;

import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.WebViewActivity;
import kr.or.zaltanix.goodnews.church.GyoguSelectActivity;

@RunWith(RobolectricTestRunner.class)
public class ChurchWebFragmentTest {

    /**
     * commitNow attaches the fragment at once, so its view can be searched as soon as this
     * returns.
     */
    static ChurchWebFragment host(AppCompatActivity activity) {
        ChurchWebFragment tab = ChurchWebFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    @Test
    public void withoutAChurchTheButtonStartsTheChoice() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChurchWebFragment tab = host(activity);
        // With nothing under user_churchData, the area holding the choose-a-church button is the
        // one shown.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.noneArea).getVisibility());
        tab.getView().findViewById(R.id.selectChurch).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GyoguSelectActivity.class.getName(), started.intent.getComponent().getClassName());
    }

    @Test
    public void savedChurchPageReloadsOnHomeAndItsBridgeOpensPages() throws Exception {
        GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();
        // commit writes the preferences synchronously, so the fragment created below already reads
        // the saved church.
        app.getPreferences().edit()
                .putString("user_churchData", "{\"orgnum\":\"1004\",\"TITLE\":\"명동\",\"gubun1code\":\"10\"}").commit();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChurchWebFragment tab = host(activity);
        WebView web = tab.getView().findViewById(R.id.webView);
        // The page's orgnum parameter comes from the saved orgnum, here 1004.
        String page = "https://app.parish.example/mobile/church/bondang_view.asp?app=goodnews&orgnum=1004&acting=job";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // Loading another URL first shows that the broadcast, not the first load, brings the
        // church page back. The looper is idled because the broadcast is delivered through it.
        web.loadUrl("https://app.parish.example/other");
        activity.sendBroadcast(new Intent(ChurchWebFragment.ACTION_DATA_HOME));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // JsBridge is an inner class and is created on the fragment; callPhotoWrite opens
        // WebViewActivity titled with the saved TITLE followed by " 사진 등록".
        tab.new JsBridge(activity).callPhotoWrite();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("명동 사진 등록", photo.getStringExtra("title"));
    }

    /**
     * Saves the same church as the test above and hosts a fresh fragment, returning its WebView
     * with the church page already loaded.
     */
    static WebView savedChurchPage(AppCompatActivity activity) {
        GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();
        app.getPreferences().edit()
                .putString("user_churchData", "{\"orgnum\":\"1004\",\"TITLE\":\"명동\",\"gubun1code\":\"10\"}").commit();
        return host(activity).getView().findViewById(R.id.webView);
    }

    @Test
    public void aWindowThePageOpensIsShownOverItAndTakenOffWhenItCloses() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WebView web = savedChurchPage(activity);
        String page = shadowOf(web).getLastLoadedUrl();
        WebView popup = MainTabs.popUp(web);
        // The popup goes into the activity's content view, over the fragment, not inside the
        // page's own layout.
        assertSame(activity.findViewById(android.R.id.content), popup.getParent());
        // A document link opened in the popup must be rewritten to an online viewer address that
        // carries the file URL as its src parameter.
        shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "https://app.parish.example/files/a.docx");
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=https://app.parish.example/files/a.docx", shadowOf(popup).getLastLoadedUrl());

        // The home broadcast must still reload the church page while the popup is open, and
        // closing the popup afterwards must detach it.
        web.loadUrl("https://app.parish.example/other");
        activity.sendBroadcast(new Intent(ChurchWebFragment.ACTION_DATA_HOME));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        assertNull(popup.getParent());
    }

    /**
     * A bare GET request with no headers; page decides whether it counts as a main-frame load, the
     * one flag the error handling is tested on.
     */
    static WebResourceRequest request(String url, boolean page) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return page; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void onlyAPageThatFailsIsReplacedByTheErrorPage() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WebView web = savedChurchPage(activity);
        // Going back is made possible so that a failure handled by going back would show in the
        // goBack count.
        shadowOf(web).setCanGoBack(true);
        WebResourceError error = new WebResourceError() {
            // -2 is WebViewClient.ERROR_HOST_LOOKUP, which matches the name-not-resolved
            // description.
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // A failed subresource, such as an image, must neither go back nor load the error page.
        shadowOf(web).getWebViewClient().onReceivedError(web, request("https://app.parish.example/images/logo.png", false), error);
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        assertNull(shadowOf(web).getLastLoadDataWithBaseURL());
        // The same error on the main-frame URL must load the error page, which is given as data
        // with a base URL.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(shadowOf(web).getLastLoadedUrl(), true), error);
        assertNotNull(shadowOf(web).getLastLoadDataWithBaseURL());
    }
}
