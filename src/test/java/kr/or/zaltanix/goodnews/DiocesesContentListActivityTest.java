/*
 * Opens the diocese notice list and checks its header and the first page of ten rows. It checks
 * the date split into year and month.day, and the next page loaded by binding the last row. It
 * ends by checking which screen three different items open. waitForRows is shared with other tests
 * for lists filled in the background.
 */
package kr.or.zaltanix.goodnews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.or.zaltanix.goodnews.church.GyoguSelectActivityTest;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DiocesesContentListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Polls up to 200 times 25 ms apart (about five seconds), idling the main looper so posted
     * results reach the list. It then asserts the exact count, so overshooting fails just like a
     * timeout.
     */
    static void waitForRows(ListView list, int rows) throws InterruptedException {
        for (int i = 0; i < 200 && list.getCount() != rows; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows, list.getCount());
    }

    @Test
    public void noticesPageOnAndEachKindOpensItsPage() throws Exception {
        GoodnewsApplication app = GyoguSelectActivityTest.saveSeoul();
        Activity screen = Robolectric.buildActivity(DiocesesContentListActivity.class,
                DiocesesContentListActivity.createListIntent(new Intent(app, DiocesesContentListActivity.class), "notice")).setup().get();
        assertEquals(app.getString(R.string.text_diocese_notice), ((TextView) screen.findViewById(R.id.text)).getText().toString());
        ListView list = screen.findViewById(R.id.listView);
        waitForRows(list, 10);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("2024", ((TextView) first.findViewById(R.id.yyyy)).getText().toString());
        assertEquals("05.20", ((TextView) first.findViewById(R.id.mmdd)).getText().toString());
        // Binding the last row of the first page is what asks for the next page.
        list.getAdapter().getView(9, null, list);
        // The next page adds one row, taking the count from 10 to 11.
        waitForRows(list, 11);

        // Rows 0, 4 and 2 each open a different screen; the web page row also passes its url and
        // title as extras.
        list.performItemClick(null, 0, 0);
        assertEquals(DiocesesContentViewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, 4, 4);
        assertEquals(ImageDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, 2, 2);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.parish.example/notice/103", page.getStringExtra("url"));
        assertEquals("청년 피정 신청 안내", page.getStringExtra("title"));
    }
}
