/*
 * Tests WebFragment hosted in a bare AppCompatActivity. The first load must carry a Cookie header
 * built from the "MyMember" preference, and a main-frame failure must switch to an asset page that
 * names the failing URL. A failed subresource must leave the page alone, and pause and resume must
 * keep the page the user reached. Popup windows must sit above the content, send document links to
 * an online viewer, and go away when closed. Each test adds the fragment with commitNow, so its
 * view exists as soon as the transaction returns.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.R;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    @Test
    public void vaticanTabLoadsWithTheMemberCookieAndShowsTheAssetPageOnError() {
        ((GoodnewsApplication) RuntimeEnvironment.getApplication()).putPreference("MyMember", "haneul");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WebFragment tab = WebFragment.newInstance("https://www.vaticannews.va/ko.html");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        WebView web = tab.getView().findViewById(R.id.webView);
        assertEquals("https://www.vaticannews.va/ko.html", shadowOf(web).getLastLoadedUrl());
        // The member id from the preference becomes the cookie value; the domain part is fixed and
        // does not follow the URL loaded.
        assertEquals("gnmemberid=haneul; Domain=parish.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Cookie"));

        // This fires the four-argument error callback for the start URL with code -2. The fragment
        // must answer with default.html as base URL and the failed URL embedded in the page data.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://www.vaticannews.va/ko.html");
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/default.html", page.baseUrl);
        assertTrue(page.data.contains("https://www.vaticannews.va/ko.html"));
    }

    @Test
    public void aReadPageSurvivesResumeAndAFailedImageAndPopupsComeAndGoOverTheContent() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        WebFragment tab = WebFragment.newInstance("https://www.vaticannews.va/ko.html");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        WebView web = tab.getView().findViewById(R.id.webView);
        web.loadUrl("https://www.vaticannews.va/ko/papa.html");
        // Pause and resume must not reload the start URL over the page navigated to by hand.
        controller.pause().resume();
        assertEquals("https://www.vaticannews.va/ko/papa.html", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().onReceivedError(web, subresource("https://www.vaticannews.va/img/a.jpg"), null);
        // An error for a non-main-frame image must not load the fallback page.
        assertNull(shadowOf(web).getLastLoadDataWithBaseURL());

        WebView popup = MainTabs.popUp(web);
        // The popup WebView made from the main one must be added straight to the activity's
        // content frame.
        assertEquals(activity.findViewById(android.R.id.content), popup.getParent());
        shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "https://www.vaticannews.va/a.docx");
        // A .docx link inside the popup is rewritten to the office viewer, with the original URL
        // as its src parameter.
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=https://www.vaticannews.va/a.docx", shadowOf(popup).getLastLoadedUrl());
        activity.sendBroadcast(new Intent(WebFragment.actionDataHome));
        shadowOf(Looper.getMainLooper()).idle();
        // The home broadcast sends the main WebView back to its start URL while the popup is still
        // shown.
        assertEquals("https://www.vaticannews.va/ko.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onCloseWindow(popup);
        // Closing the window through the chrome client must detach the popup from its parent.
        assertNull(popup.getParent());
    }

    /**
     * This is a minimal request for a non-main-frame GET with no redirect, gesture or headers. It
     * drives the two-argument onReceivedError.
     */
    private static WebResourceRequest subresource(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }
}
