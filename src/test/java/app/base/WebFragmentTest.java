package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import kr.or.zaltanix.goodnews.GoodnewsApplication;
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
        assertEquals("gnmemberid=haneul; Domain=parish.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Cookie"));

        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://www.vaticannews.va/ko.html");
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/default.html", page.baseUrl);
        assertTrue(page.data.contains("https://www.vaticannews.va/ko.html"));
    }
}
