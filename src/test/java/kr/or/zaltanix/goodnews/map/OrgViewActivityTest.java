/*
 * Checks OrgViewActivity, the screen that opens a ParishItem's page in a WebView. It covers the
 * title and URL chosen for a holy place, the member cookie sent as a request header, back
 * navigation through web history, popup windows with document links, and activity recreation.
 * Items are passed with OrgViewActivity.withItem. churchScreen returns the controller rather than
 * the activity so that one test can recreate it. Back is resolved in a fixed order: first an open
 * popup is closed, then web history is walked back, and only then does the activity finish.
 */
package kr.or.zaltanix.goodnews.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import app.parish.ParishItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.R;

@RunWith(RobolectricTestRunner.class)
public class OrgViewActivityTest {

    @Test
    public void holyPlaceOpensItsPageWithTheMemberCookieAndBackWalksHistory() throws Exception {
        GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();
        app.putPreference("MyMember", "haneul");
        // With gubun1code "71" the title gets " 성지" appended and the URL carries gubun=holyplace,
        // as the next assertions check.
        ParishItem place = new ParishItem(new JSONObject("{\"orgnum\":\"7100\",\"TITLE\":\"절두산\",\"gubun1code\":\"71\"}"));
        OrgViewActivity screen = Robolectric.buildActivity(OrgViewActivity.class,
                OrgViewActivity.withItem(new Intent(app, OrgViewActivity.class), place)).setup().get();

        assertEquals("절두산 성지", ((TextView) screen.findViewById(R.id.actionBarTitle)).getText().toString());
        WebView web = screen.findViewById(R.id.webView);
        assertEquals("https://directory.church-portal.example/app/parish/viewChurch.asp?app=goodnews&orgnum=7100&gubun=holyplace",
                shadowOf(web).getLastLoadedUrl());
        // The cookie is sent as an extra header on loadUrl, built from the "MyMember" preference
        // plus a Domain attribute.
        assertEquals("gnmemberid=haneul; Domain=church-portal.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Cookie"));

        shadowOf(web).setCanGoBack(true);
        screen.onBackPressed();
        // While the page can go back, a back press calls goBack exactly once and leaves the
        // activity open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        screen.onBackPressed();
        // With no history left, the same back press finishes the activity.
        assertTrue(screen.isFinishing());
    }

    static ActivityController<OrgViewActivity> churchScreen() throws Exception {
        GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();
        // This item carries gubun1code "10", unlike the holy place above.
        ParishItem church = new ParishItem(new JSONObject("{\"orgnum\":\"1004\",\"TITLE\":\"바다빛\",\"gubun1code\":\"10\"}"));
        return Robolectric.buildActivity(OrgViewActivity.class,
                OrgViewActivity.withItem(new Intent(app, OrgViewActivity.class), church)).setup();
    }


    @Test
    public void windowsThePageOpensCloseOnRequestAndOnBack() throws Exception {
        OrgViewActivity screen = churchScreen().get();
        WebView web = screen.findViewById(R.id.webView);
        WebView first = MainTabs.popUp(web);
        // Here a popup is attached to android.R.id.content, so it lies over the whole screen.
        assertSame(screen.findViewById(android.R.id.content), first.getParent());
        // A .docx link is consumed by the popup's client and reloaded inside the popup through an
        // online viewer URL that carries the original address as src.
        assertTrue(shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, "https://directory.church-portal.example/files/a.docx"));
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=https://directory.church-portal.example/files/a.docx", shadowOf(first).getLastLoadedUrl());
        shadowOf(first).getWebChromeClient().onCloseWindow(first);
        assertNull(first.getParent());

        WebView second = MainTabs.popUp(web);
        // Even though the page could go back, the open popup takes precedence.
        shadowOf(web).setCanGoBack(true);
        screen.onBackPressed();
        assertNull(second.getParent());
        // No goBack call was made and the activity is not finishing, so this back press did
        // nothing but close the popup.
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aRecreatedScreenKeepsOnePageAndBackStillWorks() throws Exception {
        ActivityController<OrgViewActivity> controller = churchScreen();
        controller.recreate();
        OrgViewActivity screen = controller.get();
        // After recreate() there is still exactly one fragment, so the saved page fragment is
        // reused rather than added again.
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
        // The recreated page has no history, so the first back press finishes the activity.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
