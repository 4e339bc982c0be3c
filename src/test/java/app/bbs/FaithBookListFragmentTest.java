/*
 * Tests the faith book board at pager position 13, whose category tabs filter posts. It checks the
 * counts and titles per category, that a reply for a category the user left is dropped, and that a
 * like count is kept when its row is bound again. It also checks that a failed offline scroll
 * leaves page 2 for the next scroll, confirmed from the request body. Requests are observed
 * through a finished-listener on the application's Volley queue.
 */
package app.bbs;

import static kr.or.zaltanix.goodnews.MainTabs.await;
import static kr.or.zaltanix.goodnews.MainTabs.awaitCount;
import static kr.or.zaltanix.goodnews.MainTabs.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.MainActivity;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.R;

@RunWith(RobolectricTestRunner.class)
public class FaithBookListFragmentTest {
    @Test
    public void categoriesFilterTheBookBoardAndAnEmptyOneShowsNone() throws Exception {
        FaithBookListFragment fragment = MainTabs.show(MainTabs.launch(), 13, FaithBookListFragment.class);
        ListView list = fragment.getView().findViewById(R.id.listView);
        TabLayout tabs = fragment.getView().findViewById(R.id.tabs);
        // The default category shows three posts; category 1 narrows this to the one post whose
        // title is checked.
        assertTrue(awaitCount(list, 3));
        tabs.getTabAt(1).select();
        assertTrue(awaitCount(list, 1));
        assertEquals("묵상 일기 (신간)", ((BbsPost) list.getItemAtPosition(0)).getTitle());
        // After the user moves on, only the empty category's count may ever be shown.
        List<Integer> shown = MainTabs.countsShown(list);
        // the first category's reply comes back after the user has moved on to an empty one
        tabs.getTabAt(0).select();
        // Category 0's request is then in flight when category 3, which has no posts, is chosen.
        Thread.sleep(1000);
        tabs.getTabAt(3).select();
        assertTrue(awaitCount(list, 0));
        // The late reply for category 0 never replaced the empty list.
        assertEquals(List.of(0), shown);
        tabs.getTabAt(6).select();
        assertTrue(awaitCount(list, 1));
        // Category 6 must load its own single post, not leftovers from earlier tabs.
        assertEquals("기도의 작은 길", ((BbsPost) list.getItemAtPosition(0)).getTitle());
    }

    @Test
    public void aLikedPostKeepsItsNewCountWhenItsRowIsBoundAgain() throws Exception {
        MainActivity activity = MainTabs.launch();
        ListView list = MainTabs.show(activity, 13, FaithBookListFragment.class).getView().findViewById(R.id.listView);
        assertTrue(awaitCount(list, 3));
        ((GoodnewsApplication) activity.getApplication()).putPreference("MyUID", "9003");
        ((GoodnewsApplication) activity.getApplication()).putPreference("MyMember", "sol");
        // The expected text is one above the current recommend count, parsed as an integer: "3"
        // gives "4". A non-numeric count would throw here.
        String liked = String.valueOf(Integer.parseInt(((BbsPost) list.getItemAtPosition(0)).getRecommendText()) + 1);
        list.getChildAt(0).findViewById(R.id.like).performClick();
        // the row bound again, as after scrolling it out and back
        await(() -> liked.equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.recom)).getText().toString()));
    }

    @Test
    public void aBottomScrollOfflineLeavesTheNextPageToTheNextScroll() throws Exception {
        MainActivity activity = MainTabs.launch();
        ListView list = MainTabs.show(activity, 13, FaithBookListFragment.class).getView().findViewById(R.id.listView);
        assertTrue(awaitCount(list, 3));
        // A copy-on-write list lets await poll it while the listener appends.
        List<String> asked = new CopyOnWriteArrayList<>();
        ((GoodnewsApplication) activity.getApplication()).getRequestQueue().addRequestFinishedListener(r -> {
            try {
                // Only requests whose URL contains bbslist are recorded; getBody can throw, so the
                // failure is turned into an AssertionError.
                if (r.getUrl().contains("bbslist")) asked.add(new String(r.getBody(), "utf-8"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The listener was added after page one loaded, and the offline scroll finishes no board
        // request. The single body recorded is therefore the online scroll's, and it must ask for
        // page 2, not page 3.
        MainTabs.offline(() -> scrollToEnd(list));
        scrollToEnd(list);
        await(() -> asked.size() == 1);
        assertTrue(asked.get(0), asked.get(0).contains("PAGE=2&"));
    }
}
