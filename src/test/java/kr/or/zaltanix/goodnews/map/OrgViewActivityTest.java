package kr.or.zaltanix.goodnews.map;

import static org.junit.Assert.assertEquals;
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

import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.R;

@RunWith(RobolectricTestRunner.class)
public class OrgViewActivityTest {

    @Test
    public void holyPlaceOpensItsPageWithTheMemberCookieAndBackWalksHistory() throws Exception {
        GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();
        app.putPreference("MyMember", "haneul");
        ParishItem place = new ParishItem(new JSONObject("{\"orgnum\":\"7100\",\"TITLE\":\"절두산\",\"gubun1code\":\"71\"}"));
        OrgViewActivity screen = Robolectric.buildActivity(OrgViewActivity.class,
                OrgViewActivity.withItem(new Intent(app, OrgViewActivity.class), place)).setup().get();

        assertEquals("절두산 성지", ((TextView) screen.findViewById(R.id.actionBarTitle)).getText().toString());
        WebView web = screen.findViewById(R.id.webView);
        assertEquals("https://directory.church-portal.example/app/parish/viewChurch.asp?app=goodnews&orgnum=7100&gubun=holyplace",
                shadowOf(web).getLastLoadedUrl());
        assertEquals("gnmemberid=haneul; Domain=church-portal.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Cookie"));

        shadowOf(web).setCanGoBack(true);
        screen.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
