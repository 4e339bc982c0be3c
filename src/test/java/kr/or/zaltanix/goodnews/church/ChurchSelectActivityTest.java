/*
 * Robolectric tests for the church list of one diocese, which loads churches page by page, saves
 * the chosen church with its diocese, and returns result 10001. The diocese goes on the intent
 * through ChurchSelectActivity.putItem, and rows are awaited with
 * GyoguSelectActivityTest.waitForRows because they arrive after setup. One test checks the saved
 * values and change flags after a click. The other checks that a page request failing offline or
 * with an error leaves the next page number in place, and that recreating the activity does not
 * add a second list fragment.
 */
package kr.or.zaltanix.goodnews.church;

import static app.parish.ParishListFragmentTest.failed;
import static kr.or.zaltanix.goodnews.MainTabs.offline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import app.model.Diocese;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.R;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChurchSelectActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void choosingAChurchSavesItAndItsDioceseAndFlagsTheChange() throws Exception {
        // Seoul is saved first, so choosing a church under Incheon is a change of diocese.
        GoodnewsApplication app = GyoguSelectActivityTest.saveSeoul();
        Diocese incheon = new Diocese(new JSONObject("{\"DIOCESE_ID\":\"IC\",\"DIOCESE_NAME\":\"인천교구\",\"GYOCODE\":\"14\"}"));
        Activity screen = Robolectric.buildActivity(ChurchSelectActivity.class,
                ChurchSelectActivity.putItem(new Intent(app, ChurchSelectActivity.class), incheon)).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        GyoguSelectActivityTest.waitForRows(list);
        assertEquals(1, list.getCount());

        list.performItemClick(null, 0, 0);
        // One click saves both the church, org number 1004 from the only row, and its Incheon
        // diocese, and sets both change flags.
        assertEquals("1004", app.getChurchInfo().getOrgNum());
        assertEquals("IC", app.getDioceseInfo().getDioceseId());
        assertEquals("yes", app.getPreference("GyoguChanged"));
        assertEquals("변경됨", app.getPreference("churchChanged"));
        // 10001 is the same code the diocese screen passes back in its own test.
        assertEquals(10001, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPageNotLoadedIsAskedForAgainAndARecreatedScreenKeepsOneList() throws Exception {
        GoodnewsApplication app = GyoguSelectActivityTest.saveSeoul();
        ActivityController<ChurchSelectActivity> controller = Robolectric.buildActivity(ChurchSelectActivity.class,
                ChurchSelectActivity.putItem(new Intent(app, ChurchSelectActivity.class), app.getDioceseInfo())).setup();
        ListView list = controller.get().findViewById(R.id.listView);
        GyoguSelectActivityTest.waitForRows(list);
        Object tab = controller.get().getSupportFragmentManager().findFragmentByTag(ChurchSelectActivity.ChurchListFragment.TAG);
        // Scrolling to the end asks for the next page; the offline and failed runs make that
        // request fail, so the state stays on page 1 and the same page is asked for again.
        offline(() -> MainTabs.scrollToEnd(list));
        failed(() -> MainTabs.scrollToEnd(list));
        assertEquals(1, ReflectionHelpers.<ChurchSelectActivity.ChurchListState>getField(tab, "listState").page);

        // After recreate the fragment manager must hold exactly one fragment; adding a new one on
        // every create would leave two.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
