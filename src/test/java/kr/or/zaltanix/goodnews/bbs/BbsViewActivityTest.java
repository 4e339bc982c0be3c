/*
 * Opens BbsViewActivity for a board post built from JSON. It checks the post address built from
 * seqid and menunum, the user agent suffix, and the member cookies taken from the application
 * preferences. The WebViewClient must send office files through the viewer, PDFs and outside hosts
 * to another app, and tel: to the dialler, while keeping board pages in the view. The JavaScript
 * bridge registered as android must act only after an HTTPS page of the portal has started. Popups
 * and recreation are checked as for news.
 */
package kr.or.zaltanix.goodnews.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.bbs.BbsPost;
import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.R;

@RunWith(RobolectricTestRunner.class)
public class BbsViewActivityTest {
    private final GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();

    /**
     * Builds the screen for seqid 50011 in menu 9401, the two values that appear as query
     * parameters of the loaded address.
     */
    private ActivityController<BbsViewActivity> screen() throws Exception {
        BbsPost post = new BbsPost(new JSONObject().put("title", "미사 후 나눔 모임").put("seqid", 50011).put("menunum", 9401));
        Intent intent = BbsViewActivity.putItemExtra(new Intent(app, BbsViewActivity.class), post);
        return Robolectric.buildActivity(BbsViewActivity.class, intent).setup();
    }

    private WebView open() throws Exception {
        return screen().get().findViewById(R.id.webView);
    }

    @Test
    public void showsThePostWithTheMemberCookiesAndAgentMark() throws Exception {
        // The preferences are set before the screen opens, since the cookies checked below must
        // already carry them when the page loads.
        app.putPreference("MyMember", "haneul");
        app.putPreference("MyUID", "9001");
        WebView web = open();
        String url = "https://portal.parish.example/app/bbs/bbsView2022.asp?app=goodnews&seqid=50011&menunum=9401";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" parish_android"));
        String cookies = CookieManager.getInstance().getCookie(url);
        // The cookie string is passed as the failure message, so a mismatch shows what was
        // actually set.
        assertTrue(cookies, cookies.contains("gnmemberid=haneul") && cookies.contains("gnuid=9001"));
    }

    @Test
    public void routesOfficePdfTelAndOutsideLinks() throws Exception {
        WebView web = open();
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "https://bbs.parish.example/files/a.docx"));
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=https://bbs.parish.example/files/a.docx",
                shadowOf(web).getLastLoadedUrl());
        // A document sent to the viewer reloads in place and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // A PDF is not sent to the viewer but is opened with an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://bbs.parish.example/files/a.pdf"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:0212345678"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        // A page on the board host stays in the view, while another host leaves through an intent
        // carrying the address.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://bbs.parish.example/app/bbs/list.asp"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.org/"));
        assertEquals("https://www.example.org/", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void pageLoginBridgeStoresTheMemberOnlyForTheBoardsHttpsPages() throws Exception {
        WebView web = open();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The bridge is fetched as registered under the name android, so its methods are called
        // directly, as page script would call them.
        BbsViewActivity.BbsViewFragment.JsBridge bridge =
                (BbsViewActivity.BbsViewFragment.JsBridge) shadowOf(web).getJavascriptInterface("android");
        String login = new JSONObject().put("result", "SUCCESS").put("name", "김하늘").put("member", "haneul")
                .put("u_id", "9001").toString();
        // Neither the viewer page nor a plain http page on the board host may use the bridge:
        // login stores no member and openBrowser starts nothing.
        for (String page : new String[] {"https://view.officeapps.live.com/op/view.aspx?src=https://bbs.parish.example/a.docx",
                "http://bbs.parish.example/app/bbs/list.asp"}) {
            // Which page has started is what the bridge's behaviour depends on in this test, so
            // each round starts a page before calling it.
            client.onPageStarted(web, page, null);
            bridge.login(login);
            bridge.openBrowser("https://www.example.org/");
            assertEquals("", app.getPreference("MyMember"));
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        // Once the HTTPS post page has started, the same login message stores the member, uid and
        // name in the preferences.
        client.onPageStarted(web, "https://portal.parish.example/app/bbs/bbsView2022.asp?app=goodnews&seqid=50011&menunum=9401", null);
        bridge.login(login);
        assertEquals("haneul", app.getPreference("MyMember"));
        assertEquals("9001", app.getPreference("MyUID"));
        assertEquals("김하늘", app.getPreference("MyName"));
    }

    @Test
    public void aClosedPopupLeavesTheScreenAndARecreatedScreenKeepsOnePage() throws Exception {
        ActivityController<BbsViewActivity> screen = screen();
        WebView web = screen.get().findViewById(R.id.webView);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // The popup is attached under the screen, and it must keep the same document routing
        // before it is closed, detached and destroyed.
        WebView popup = MainTabs.popUp(web);
        assertNotNull(popup.getParent());
        assertTrue(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "https://bbs.parish.example/files/b.xlsx"));
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=https://bbs.parish.example/files/b.xlsx", shadowOf(popup).getLastLoadedUrl());
        chrome.onCloseWindow(popup);
        assertNull(popup.getParent());
        assertTrue(shadowOf(popup).wasDestroyCalled());

        // Recreation must restore the single page fragment rather than add another.
        screen.recreate();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }
}
