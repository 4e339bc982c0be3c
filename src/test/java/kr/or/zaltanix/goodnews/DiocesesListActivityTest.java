/*
 * Picks the second diocese in the list and checks that the choice is saved with both id and name
 * and that the screen closes. waitForRows, borrowed from GyoguSelectActivityTest, holds the click
 * until the list has filled.
 */
package kr.or.zaltanix.goodnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.or.zaltanix.goodnews.church.GyoguSelectActivityTest;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DiocesesListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void choosingADioceseSavesItAndCloses() throws Exception {
        GoodnewsApplication app = GyoguSelectActivityTest.saveSeoul();
        Activity screen = Robolectric.buildActivity(DiocesesListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        GyoguSelectActivityTest.waitForRows(list);
        // Position 1 is the second row, which the assertions below expect to be IC.
        list.performItemClick(null, 1, 1);
        assertEquals("IC", app.getDioceseInfo().getDioceseId());
        assertEquals("인천교구", app.getDioceseInfo().getDioceseName());
        assertTrue(screen.isFinishing());
    }
}
