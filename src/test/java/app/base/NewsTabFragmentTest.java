/*
 * Drives the news page, shown at pager position 8 of the main activity, through its category tabs
 * and bottom-scroll paging, including scrolls and tab choices made offline and replies that arrive
 * after the user has switched category. Each test launches the activity through MainTabs and waits
 * on the list's row count; results are read from the adapter, the selected tab and the next
 * started activity. In the first category, page one gives 10 rows, page two adds 1 and page three
 * adds none.
 */
package app.base;

import static kr.or.zaltanix.goodnews.MainTabs.await;
import static kr.or.zaltanix.goodnews.MainTabs.awaitCount;
import static kr.or.zaltanix.goodnews.MainTabs.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import kr.or.zaltanix.goodnews.MainActivity;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.NewsViewActivity;
import kr.or.zaltanix.goodnews.R;

@RunWith(RobolectricTestRunner.class)
public class NewsTabFragmentTest {
    @Test
    public void categoriesPageAgainAfterAnEmptyPageAndATapOpensTheArticle() throws Exception {
        MainActivity activity = MainTabs.launch();
        NewsTabFragment fragment = MainTabs.show(activity, 8, NewsTabFragment.class);
        ListView list = fragment.getView().findViewById(R.id.listView);
        TabLayout tabs = fragment.getView().findViewById(R.id.tabs);
        assertTrue(awaitCount(list, 10));
        // a row reused for an article without a picture
        View row = list.getAdapter().getView(0, null, list);
        // The view made for position 0 is bound again to position 1 as its convertView, so the
        // image must be hidden for an article without one, not left as position 0 set it.
        list.getAdapter().getView(1, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.image).getVisibility());
        // a bottom scroll while offline loads nothing and leaves page 2 to the next one
        MainTabs.offline(() -> scrollToEnd(list));
        // Only this online scroll may fetch page 2: one more row gives 11.
        scrollToEnd(list);
        assertTrue(awaitCount(list, 11));
        scrollToEnd(list);
        // The condition never holds, so this waits the full 1000 for the empty third-page request
        // to finish before the category changes.
        await(() -> false, 1000);
        tabs.getTabAt(1).select();
        assertTrue(awaitCount(list, 3));
        tabs.getTabAt(0).select();
        // Coming back to category 0 starts again from page one, and paging must work again after
        // the empty page seen earlier.
        assertTrue(awaitCount(list, 10));
        scrollToEnd(list);
        assertTrue(awaitCount(list, 11));
        // after the empty last page, a category chosen offline pages on at the next bottom scroll
        scrollToEnd(list);
        await(() -> false, 1000);
        // Choosing category 1 offline loads nothing, so the next online scroll must load that
        // category's three articles.
        MainTabs.offline(() -> tabs.getTabAt(1).select());
        scrollToEnd(list);
        assertTrue(awaitCount(list, 3));

        // A tap on row 0 must start NewsViewActivity.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsViewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aReplyForALeftCategoryIsDroppedAndTheStripKeepsTheChosenOne() throws Exception {
        MainActivity activity = MainTabs.launch();
        ListView list = MainTabs.show(activity, 8, NewsTabFragment.class).getView().findViewById(R.id.listView);
        TabLayout tabs = ((View) list.getParent()).findViewById(R.id.tabs);
        assertTrue(awaitCount(list, 10));
        // After the user moves on, the list must never show tab 1's three rows. Here `shown` is
        // expected to hold only tab 4's count.
        List<Integer> shown = MainTabs.countsShown(list);
        // the first category's three articles come back after the user has moved on
        tabs.getTabAt(1).select();
        // Tab 1's request is then in flight when tab 4 is chosen.
        Thread.sleep(1000);
        tabs.getTabAt(4).select();
        assertTrue(awaitCount(list, 1));
        assertEquals(List.of(1), shown);

        // the news page, far off, comes back as a new fragment
        MainTabs.show(activity, 0, Fragment.class);
        // The page is shown again as a new fragment. It must restore the category chosen before,
        // tab 4 with its one article, and must still load category 0's ten on request.
        ListView again = MainTabs.show(activity, 8, NewsTabFragment.class).getView().findViewById(R.id.listView);
        TabLayout strip = ((View) again.getParent()).findViewById(R.id.tabs);
        assertTrue(awaitCount(again, 1));
        assertEquals(4, strip.getSelectedTabPosition());
        strip.getTabAt(0).select();
        assertTrue(awaitCount(again, 10));
    }
}
