/*
 * Robolectric tests for the diocese list, together with two helpers the church list tests share.
 * saveSeoul stores a Seoul diocese in the application so a screen has a saved choice to show, and
 * waitForRows polls until a list has items. The test checks that the saved diocese is drawn in the
 * select colour, that a click opens the church screen with the chosen diocese, and that result
 * 10001 from that screen is passed back and closes this one.
 */
package kr.or.zaltanix.goodnews.church;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.model.Diocese;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.R;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GyoguSelectActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** Seoul as the app's saved diocese. */
    public static GoodnewsApplication saveSeoul() throws Exception {
        GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();
        // The diocese is saved through the application, so it stays in place for the rest of the
        // test.
        app.saveDioceseInfo(new Diocese(new JSONObject("{\"DIOCESE_ID\":\"SE\",\"DIOCESE_NAME\":\"서울대교구\",\"GYOCODE\":\"11\"}")));
        return app;
    }

    /**
     * Polls at most 250 times with 20 ms sleeps, about 5 seconds, idling the main looper each time
     * so results posted from background loads reach the adapter; on timeout it returns quietly and
     * leaves the caller's count assertion to fail.
     */
    public static void waitForRows(ListView list) throws InterruptedException {
        for (int i = 0; i < 250 && list.getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void dioceseOpensItsChurchesAndTheirResultClosesTheChain() throws Exception {
        GoodnewsApplication app = saveSeoul();
        Activity screen = Robolectric.buildActivity(GyoguSelectActivity.class,
                GyoguSelectActivity.asIntent(new Intent(app, GyoguSelectActivity.class))).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        waitForRows(list);
        // Five dioceses are expected, and the saved Seoul entry is at position 0.
        assertEquals(5, list.getCount());
        TextView saved = list.getAdapter().getView(0, null, list).findViewById(R.id.title);
        assertEquals(app.getResources().getColor(R.color.select_index), saved.getCurrentTextColor());

        // Position 1 is Incheon, as the extra on the started intent shows.
        list.performItemClick(null, 1, 1);
        Intent churches = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChurchSelectActivity.class.getName(), churches.getComponent().getClassName());
        assertEquals("IC", ((Diocese) churches.getParcelableExtra("item")).getDioceseId());

        // Result 10001 from the church screen is passed on unchanged and finishes this screen too.
        shadowOf(screen).receiveResult(churches, 10001, null);
        assertEquals(10001, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
