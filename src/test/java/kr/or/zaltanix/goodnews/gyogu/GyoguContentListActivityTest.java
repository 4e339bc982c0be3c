/*
 * Checks the church list screen under Robolectric against a stub server that is started once for
 * the whole class: the total line, filtering by the search field, paging, rebuilding the list
 * fragment and recreating the activity. Every test saves a Seoul selection through
 * GyoguSelectActivityTest.saveSeoul and then opens GyoguContentListActivity with the type
 * "church". Replies arrive asynchronously and only reach the views once the main looper is idled,
 * so tests wait on the result title before they check the list. Steps inside a test depend on the
 * list state the previous step left behind. The answered, failed and offline wrappers are applied
 * around the steps that trigger a request.
 */
package kr.or.zaltanix.goodnews.gyogu;

import static app.parish.ParishListFragmentTest.answered;
import static app.parish.ParishListFragmentTest.failed;
import static kr.or.zaltanix.goodnews.MainTabs.offline;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.parish.ParishItem;
import app.parish.search.ParishSearchFragment;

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
import kr.or.zaltanix.goodnews.church.GyoguSelectActivityTest;
import kr.or.zaltanix.goodnews.map.OrgViewActivity;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GyoguContentListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // This is started in @BeforeClass, so every test in the class shares one stub server and
        // whatever data it serves.
        StubServer.start();
    }

    /**
     * Polls up to 200 times with 25 ms between tries, which is roughly five seconds. A title that
     * never matches surfaces as an ordinary assertEquals failure that shows the last text on
     * screen.
     */
    static void waitForTitle(TextView title, String text) throws InterruptedException {
        // The condition is checked before any sleep, so a title that is already right returns at
        // once.
        for (int i = 0; i < 200 && !text.equals(title.getText().toString()); i++) {
            Thread.sleep(25);
            // Work posted to the main looper by background replies runs only when the test idles
            // it, so sleeping alone would never update the title.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, title.getText().toString());
    }

    @Test
    public void dioceseChurchesShowTheirTotalSearchAndOpen() throws Exception {
        GoodnewsApplication app = GyoguSelectActivityTest.saveSeoul();
        // putType marks the list as churches, and setup() drives create, start and resume so that
        // the first search is already under way.
        Activity screen = Robolectric.buildActivity(GyoguContentListActivity.class,
                GyoguContentListActivity.putType(new Intent(app, GyoguContentListActivity.class), "church")).setup().get();
        TextView total = screen.findViewById(R.id.resultTitle);
        // The stub data for Seoul yields three churches, so the total line and the row count must
        // both be 3.
        waitForTitle(total, "총 : 3 본당");
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(3, list.getCount());

        SearchView search = screen.findViewById(R.id.text);
        // The query is set without submitting, and the total still drops to 0, so filtering
        // follows text changes and does not wait for a submit.
        search.setQuery("없는곳", false);
        waitForTitle(total, "총 : 0 본당");
        assertEquals(0, list.getCount());

        search.setQuery("", false);
        waitForTitle(total, "총 : 3 본당");
        // A null view and position 0 are enough because the click is handled by position. The
        // first row's ParishItem travels as the parcelable "item" extra, and its orgnum is 1001.
        list.performItemClick(null, 0, 0);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrgViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1001", ((ParishItem) page.getParcelableExtra("item")).getOrgNum());
    }

    /**
     * Shared setup that returns a screen already showing the three Seoul churches, so tests can
     * start from a settled list.
     */
    static GyoguContentListActivity seoulChurches() throws Exception {
        GoodnewsApplication app = GyoguSelectActivityTest.saveSeoul();
        GyoguContentListActivity screen = Robolectric.buildActivity(GyoguContentListActivity.class,
                GyoguContentListActivity.putType(new Intent(app, GyoguContentListActivity.class), "church")).setup().get();
        waitForTitle(screen.findViewById(R.id.resultTitle), "총 : 3 본당");
        return screen;
    }

    @Test
    public void pagesFollowTheSearchShownAndComeAgainAfterAFailure() throws Exception {
        GyoguContentListActivity screen = seoulChurches();
        ListView list = screen.findViewById(R.id.listView);
        // The page size is forced to 1 through reflection on the fragment found by
        // ParishSearchFragment.LOG_TAG. Each request then brings one row, and scrolling to the end
        // has to ask for the next page.
        ReflectionHelpers.setField(screen.getSupportFragmentManager().findFragmentByTag(ParishSearchFragment.LOG_TAG), "pageSize", 1);
        // This broadcast reloads the list so the new page size takes effect.
        screen.sendBroadcast(new Intent(ParishSearchFragment.ACTION_DATA_SEARCH));
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = screen.findViewById(R.id.text);
        answered(() -> search.setQuery("한울", false));
        search.setQuery("한", false);
        answered(() -> MainTabs.scrollToEnd(list));
        // Even after the search text changed and the end was reached, only one row is shown.
        assertEquals(1, list.getCount());

        // A fresh search broadcast that gets its answer restarts the search for the text now in
        // the field, "한". Its first page of size one holds "새빛" alone.
        answered(() -> screen.sendBroadcast(new Intent(ParishSearchFragment.ACTION_DATA_SEARCH)));
        assertEquals(1, list.getCount());
        assertEquals("새빛", ((ParishItem) list.getItemAtPosition(0)).getTitle());
        // The scroll is tried offline, then with a failed reply, then with an answer. Only the
        // last adds "한울" at position 1, so a page that never arrived is requested again on the
        // next scroll instead of being skipped.
        offline(() -> MainTabs.scrollToEnd(list));
        failed(() -> MainTabs.scrollToEnd(list));
        answered(() -> MainTabs.scrollToEnd(list));
        assertEquals("한울", ((ParishItem) list.getItemAtPosition(1)).getTitle());
    }

    @Test
    public void aRebuiltListShowsItsTotalAndSearchBar() throws Exception {
        GyoguContentListActivity screen = seoulChurches();
        FragmentManager fm = screen.getSupportFragmentManager();
        Fragment tab = fm.findFragmentByTag(ParishSearchFragment.LOG_TAG);
        // Detaching and reattaching the fragment destroys and rebuilds its view, while the
        // fragment instance and its data survive.
        fm.beginTransaction().detach(tab).commitNow();
        answered(() -> fm.beginTransaction().attach(tab).commitNow());
        // The rebuilt view must restore the earlier total text without a new search being typed.
        assertEquals("총 : 3 본당", ((TextView) screen.findViewById(R.id.resultTitle)).getText().toString());
        screen.sendBroadcast(new Intent(ParishSearchFragment.ACTION_DATA_SEARCH));
        shadowOf(Looper.getMainLooper()).idle();
        // After a search broadcast, the search area in the rebuilt view must be visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.searchArea).getVisibility());
    }

    @Test
    public void aRecreatedScreenKeepsOneList() throws Exception {
        GoodnewsApplication app = GyoguSelectActivityTest.saveSeoul();
        ActivityController<GyoguContentListActivity> controller = Robolectric.buildActivity(GyoguContentListActivity.class,
                GyoguContentListActivity.putType(new Intent(app, GyoguContentListActivity.class), "church")).setup();
        // recreate() tears the activity down and restores it from saved state, and that includes
        // the fragments already added.
        controller.recreate();
        // Exactly one fragment must remain, so restoring must reuse the saved list fragment rather
        // than add a second one.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aReplyForAKeywordLeftMeanwhileIsDropped() throws Exception {
        GyoguContentListActivity screen = seoulChurches();
        ListView list = screen.findViewById(R.id.listView);
        SearchView search = screen.findViewById(R.id.text);
        // the answer for "한울" is handled only after the field is cleared offline
        answered(() -> {
            search.setQuery("한울", false);
            offline(() -> search.setQuery("", false));
        });
        // Three rows, which is the full list for the empty query, show that the late reply for
        // "한울" was dropped instead of replacing the list.
        assertEquals(3, list.getCount());
    }
}
