/*
 * Tests the board list at pager position 5. It covers bottom-scroll paging through an offline
 * scroll and an empty last page, refresh back to page one, and opening a post. It also covers
 * dropping a reply for a board the user has left, the like button with and without a login, and
 * the offline tap guard. board() launches the app and stores the activity in the field that later
 * checks use for started activities and the application.
 */
package app.bbs;

import static kr.or.zaltanix.goodnews.MainTabs.await;
import static kr.or.zaltanix.goodnews.MainTabs.awaitCount;
import static kr.or.zaltanix.goodnews.MainTabs.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.MainActivity;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.bbs.BbsViewActivity;

@RunWith(RobolectricTestRunner.class)
public class BbsListFragmentTest {
    private MainActivity activity;

    /**
     * This must run before `activity` is read; each test calls it first.
     */
    private ListView board() throws Exception {
        activity = MainTabs.launch();
        return MainTabs.show(activity, 5, BbsListFragment.class).getView().findViewById(R.id.listView);
    }

    /**
     * This counts live threads whose class is Volley's NetworkDispatcher, matched by class name.
     * It is used only as a difference taken before and after the loads.
     */
    private static long networkDispatchers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().equals("com.android.volley.NetworkDispatcher")).count();
    }

    @Test
    public void boardPagesToTheEndRefreshesAndOpensAPost() throws Exception {
        // The baseline is taken before launch, so dispatchers left by earlier tests in the same
        // JVM do not count.
        long dispatchers = networkDispatchers();
        ListView list = board();
        assertTrue(awaitCount(list, 10));
        // a bottom scroll while offline loads nothing and leaves page 2 to the next one
        MainTabs.offline(() -> scrollToEnd(list));
        // The offline scroll loaded nothing, so this one must fetch page 2: 10 rows become 11.
        scrollToEnd(list);
        assertTrue(awaitCount(list, 11));
        scrollToEnd(list);
        await(() -> false, 1000);
        // The third page is empty, so the count stays 11 after a full second.
        assertEquals(11, list.getCount());
        activity.findViewById(R.id.actionBarRefresh).performClick();
        // Refresh reloads from page one and drops the paged rows: 11 back to 10.
        assertTrue(awaitCount(list, 10));
        // every load goes through the app's one queue, whose four dispatchers stay
        assertTrue(networkDispatchers() - dispatchers <= 4);

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BbsViewActivity.class.getName(), next.getComponent().getClassName());
        // The tapped post reaches BbsViewActivity as a parcelable BbsPost in the "item" extra.
        assertEquals("미사 후 나눔 모임", ((BbsPost) next.getParcelableExtra("item")).getTitle());
    }

    @Test
    public void aBoardWithoutPostsShowsNone() throws Exception {
        ListView list = board();
        assertTrue(awaitCount(list, 10));
        TabLayout tabs = ((android.view.View) list.getParent()).findViewById(R.id.tabs);
        // After the user moves on, only board 2's count may ever be shown.
        List<Integer> shown = MainTabs.countsShown(list);
        // the first board's one post comes back after the user has moved on to the next board
        tabs.getTabAt(1).select();
        // Board 1's request is then in flight when board 2 is chosen.
        Thread.sleep(1000);
        tabs.getTabAt(2).select();
        assertTrue(awaitCount(list, 0));
        // Only board 2's empty result was shown; board 1's one post never replaced it.
        assertEquals(List.of(0), shown);
        tabs.getTabAt(1).select();
        // Going back to board 1 must fetch its post again.
        assertTrue(awaitCount(list, 1));
    }

    @Test
    public void likeShowsTheNewCountOrAsksToLogIn() throws Exception {
        ListView list = board();
        assertTrue(awaitCount(list, 10));
        TextView recom = list.getChildAt(0).findViewById(R.id.recom);
        // The first post shows 3 likes before any click.
        assertEquals("3", recom.getText().toString());
        list.getChildAt(0).findViewById(R.id.like).performClick();
        // With no user stored, a like only asks for a login and leaves the count at 3.
        assertEquals("굿뉴스 로그인이 필요합니다.", ShadowToast.getTextOfLatestToast());

        GoodnewsApplication app = (GoodnewsApplication) activity.getApplication();
        app.putPreference("MyUID", "9003");
        // Both the user id and the member name are set before the second click.
        app.putPreference("MyMember", "sol");
        list.getChildAt(0).findViewById(R.id.like).performClick();
        // The new count must appear within 10000.
        assertTrue(await(() -> recom.getText().toString().equals("4"), 10000));
        // Idling a further second checks that no later callback puts the old count back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("4", recom.getText().toString());
        // the row bound again, as after scrolling it out and back
        assertEquals("4", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.recom)).getText().toString());
    }

    @Test
    public void offlineTapOnlyTellsTheNetworkIsNeeded() throws Exception {
        ListView list = board();
        assertTrue(awaitCount(list, 10));
        // Called without a block, offline stays on for the rest of the test. The tap must then
        // only show the network-needed toast and start nothing.
        MainTabs.offline();
        list.performItemClick(null, 0, 0);
        assertEquals("네트워크 연결이 필요합니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
