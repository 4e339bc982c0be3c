/*
 * Checks SaintViewActivity: the title combines the saint's name with the feast day, the page URL
 * is built from the saint id, and links are routed by file type both in the main WebView and in a
 * popup it opens. The item is passed with SaintViewActivity.putItem. Link routing is exercised by
 * calling the WebViewClient's shouldOverrideUrlLoading directly and then checking the activity's
 * started intents or the popup's last loaded URL.
 */
package kr.or.zaltanix.goodnews.saint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.saints.SaintItem;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.R;

@RunWith(RobolectricTestRunner.class)
public class SaintViewActivityTest {
    @Test
    public void showsTheSaintTitledWithFeastDayAndRoutesLinks() throws Exception {
        // Only id, name and chukday are given. The title appends chukday in parentheses to the
        // name, and the id becomes the saintid URL parameter.
        SaintItem item = new SaintItem(new JSONObject().put("id", "2").put("name", "성 베드로").put("chukday", "6월 29일"));
        Intent intent = SaintViewActivity.putItem(new Intent(RuntimeEnvironment.getApplication(), SaintViewActivity.class), item);
        Activity activity = Robolectric.buildActivity(SaintViewActivity.class, intent).setup().get();
        assertEquals("성 베드로(6월 29일)", ((TextView) activity.findViewById(R.id.actionBarTitle)).getText().toString());
        WebView web = activity.findViewById(R.id.webView);
        assertEquals("https://portal.example/app/saint/viewSaint.asp?app=goodnews&saintid=2", shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A .pptx link is consumed and nothing is started, so it is neither loaded nor passed to
        // another app.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://files.example/saint.pptx"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A .pdf link is also consumed, but it is handed to another app through an ACTION_VIEW
        // intent.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://files.example/saint.pdf"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // A popup lies over the content until the page closes it; its document links open in it.
        WebView popup = MainTabs.popUp(web);
        // Inside the popup, a .docx link is reloaded in place through an online viewer URL that
        // carries the original address as src.
        assertTrue(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "https://files.example/saint.docx"));
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=https://files.example/saint.docx", shadowOf(popup).getLastLoadedUrl());
        assertEquals(activity.findViewById(android.R.id.content), popup.getParent());
        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        // Closing through the chrome client detaches the popup from the content view.
        assertNull(popup.getParent());
    }
}
