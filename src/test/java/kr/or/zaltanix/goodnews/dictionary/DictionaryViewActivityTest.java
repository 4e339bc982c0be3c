/*
 * Robolectric test of the dictionary entry screen, where the entry's keyword becomes the action
 * bar title and a query parameter of the page the web view loads. It also checks that a document
 * link is redirected to a viewer address inside whichever web view it was clicked in. A popup
 * opened from the page sits over the content view until the page closes it.
 */
package kr.or.zaltanix.goodnews.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dictionary.DictionaryItem;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.R;

@RunWith(RobolectricTestRunner.class)
public class DictionaryViewActivityTest {
    @Test
    public void showsTheEntryTitledWithItsKeyword() throws Exception {
        // Only keyword is set, because the title and the page address are both built from it.
        DictionaryItem item = new DictionaryItem(new JSONObject().put("keyword", "견진"));
        Intent intent = DictionaryViewActivity.createIntent(new Intent(RuntimeEnvironment.getApplication(), DictionaryViewActivity.class), item);
        Activity activity = Robolectric.buildActivity(DictionaryViewActivity.class, intent).setup().get();
        assertEquals("견진", ((TextView) activity.findViewById(R.id.actionBarTitle)).getText().toString());
        WebView web = activity.findViewById(R.id.webView);
        // The keyword goes into the address exactly as given, without percent-encoding.
        assertEquals("https://maria.zaltanix.or.kr/app/dictionary/dicview.asp?app=goodnews&keyword=견진", shadowOf(web).getLastLoadedUrl());

        // A document link shows its viewer instead of the file, in the view whose link it was.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://files.example/견진.pdf"));
        assertEquals("https://docs.google.com/viewer?url=https://files.example/견진.pdf", shadowOf(web).getLastLoadedUrl());
        // The popup has its own client, and that client applies the same document handling.
        WebView popup = MainTabs.popUp(web);
        assertTrue(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "https://files.example/견진.docx"));
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=https://files.example/견진.docx", shadowOf(popup).getLastLoadedUrl());
        // The popup lies over the content until the page closes it.
        assertEquals(activity.findViewById(android.R.id.content), popup.getParent());
        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        assertNull(popup.getParent());
    }
}
