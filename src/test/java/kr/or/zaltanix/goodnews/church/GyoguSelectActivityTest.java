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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.R;

@RunWith(RobolectricTestRunner.class)
public class GyoguSelectActivityTest {
    /** The diocese list the app cached from gyogulistjson.asp, read when the server is out of reach. */
    static final String DIOCESES = "{\"DIOCESES\":[{\"DIOCESE_ID\":\"SE\",\"DIOCESE_NAME\":\"서울대교구\",\"GYOCODE\":\"01\"},"
            + "{\"DIOCESE_ID\":\"IC\",\"DIOCESE_NAME\":\"인천교구\",\"GYOCODE\":\"02\"}]}";

    public static GoodnewsApplication cacheDioceses() throws Exception {
        GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("a", 0).edit().putString("c", DIOCESES).commit();
        app.saveDioceseInfo(new Diocese(new JSONObject("{\"DIOCESE_ID\":\"SE\",\"DIOCESE_NAME\":\"서울대교구\",\"GYOCODE\":\"01\"}")));
        return app;
    }

    public static void waitForRows(ListView list) throws InterruptedException {
        for (int i = 0; i < 250 && list.getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void dioceseOpensItsChurchesAndTheirResultClosesTheChain() throws Exception {
        GoodnewsApplication app = cacheDioceses();
        Activity screen = Robolectric.buildActivity(GyoguSelectActivity.class,
                GyoguSelectActivity.asIntent(new Intent(app, GyoguSelectActivity.class))).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        waitForRows(list);
        assertEquals(2, list.getCount());
        TextView saved = list.getAdapter().getView(0, null, list).findViewById(R.id.title);
        assertEquals(app.getResources().getColor(R.color.select_index), saved.getCurrentTextColor());

        list.performItemClick(null, 1, 1);
        Intent churches = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChurchSelectActivity.class.getName(), churches.getComponent().getClassName());
        assertEquals("IC", ((Diocese) churches.getParcelableExtra("item")).getDioceseId());

        shadowOf(screen).receiveResult(churches, 10001, null);
        assertEquals(10001, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
