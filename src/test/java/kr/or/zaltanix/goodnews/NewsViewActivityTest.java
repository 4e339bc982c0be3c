/*
 * Drives NewsViewActivity under Robolectric with a news item built from JSON, then checks the
 * address the page loads and how its WebViewClient routes each kind of link. Office documents
 * reload inside the same view through the viewer address. Pages on the portal host stay in the
 * view, outside hosts leave through a started intent, and tel: opens the dialler. The test then
 * opens a popup window, checks that it routes documents the same way, and closes it through the
 * WebChromeClient. It ends by checking that the recreated screen holds one fragment.
 */
package kr.or.zaltanix.goodnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.model.NewsItem;

@RunWith(RobolectricTestRunner.class)
public class NewsViewActivityTest {
    @Test
    public void showsTheArticleAndRoutesItsLinks() throws Exception {
        // The NewsItemId 3011 reappears as the cd= value of the address the page loads below.
        NewsItem item = new NewsItem(new JSONObject().put("NewsItemId", "3011").put("HeadLine", "새빛 본당 설립 기념 미사"));
        Intent intent = NewsViewActivity.putNewsItemExtra(new Intent(RuntimeEnvironment.getApplication(), NewsViewActivity.class), item);
        ActivityController<NewsViewActivity> screen = Robolectric.buildActivity(NewsViewActivity.class, intent).setup();
        Activity activity = screen.get();
        WebView web = activity.findViewById(R.id.webView);
        assertEquals("https://portal.example/app/news/getnewsView.asp?from=missaap&cd=3011", shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning true means the view handled the link itself: it reloads the viewer address
        // with the file address appended after src= as it stands, and starts no activity, as the
        // next check shows.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://portal.example/files/a.xlsx"));
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=https://portal.example/files/a.xlsx", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Returning false leaves the load to the WebView, so a page on the same portal host stays
        // inside the screen.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://portal.example/news/3010"));
        // An outside host is handed to another app, and the started intent carries the address as
        // its data.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.org/story"));
        assertEquals("https://www.example.org/story", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:0212345678"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());

        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // The popup is attached under a parent view when created, and closing it through the
        // chrome client must both detach and destroy it.
        WebView popup = MainTabs.popUp(web);
        assertNotNull(popup.getParent());
        assertTrue(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "https://portal.example/files/b.docx"));
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=https://portal.example/files/b.docx", shadowOf(popup).getLastLoadedUrl());
        chrome.onCloseWindow(popup);
        assertNull(popup.getParent());
        assertTrue(shadowOf(popup).wasDestroyCalled());
        // After recreation exactly one fragment must be present, so the restored fragment is not
        // joined by a newly added one.
        screen.recreate();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }
}
