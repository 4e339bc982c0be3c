package kr.or.zaltanix.goodnews.gyogu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import app.parish.ParishItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.church.GyoguSelectActivityTest;
import kr.or.zaltanix.goodnews.map.OrgViewActivity;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GyoguContentListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    static void waitForTitle(TextView title, String text) throws InterruptedException {
        for (int i = 0; i < 200 && !text.equals(title.getText().toString()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, title.getText().toString());
    }

    @Test
    public void dioceseChurchesShowTheirTotalSearchAndOpen() throws Exception {
        GoodnewsApplication app = GyoguSelectActivityTest.saveSeoul();
        Activity screen = Robolectric.buildActivity(GyoguContentListActivity.class,
                GyoguContentListActivity.putType(new Intent(app, GyoguContentListActivity.class), "church")).setup().get();
        TextView total = screen.findViewById(R.id.resultTitle);
        waitForTitle(total, "총 : 3 본당");
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(3, list.getCount());

        SearchView search = screen.findViewById(R.id.text);
        search.setQuery("없는곳", false);
        waitForTitle(total, "총 : 0 본당");
        assertEquals(0, list.getCount());

        search.setQuery("", false);
        waitForTitle(total, "총 : 3 본당");
        list.performItemClick(null, 0, 0);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrgViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1001", ((ParishItem) page.getParcelableExtra("item")).getOrgNum());
    }
}
