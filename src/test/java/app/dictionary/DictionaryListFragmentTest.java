/*
 * Drives DictionaryListFragment on tab 14: live search as the query text changes, paging by
 * scrolling, and the action-bar search toggle. A tap must open DictionaryViewActivity with the
 * tapped DictionaryItem. A second test checks that a page missed offline is requested again, and
 * that a late reply for a keyword already cleared is ignored.
 */
package app.dictionary;

import static kr.or.zaltanix.goodnews.MainTabs.awaitCount;
import static kr.or.zaltanix.goodnews.MainTabs.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.or.zaltanix.goodnews.MainActivity;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.dictionary.DictionaryViewActivity;

@RunWith(RobolectricTestRunner.class)
public class DictionaryListFragmentTest {
    @Test
    public void entriesPageSearchLiveAndATapOpensTheEntry() throws Exception {
        MainActivity activity = MainTabs.launch();
        DictionaryListFragment fragment = MainTabs.show(activity, 14, DictionaryListFragment.class);
        ListView list = fragment.getView().findViewById(R.id.listView);
        SearchView search = fragment.getView().findViewById(R.id.text);
        // With submit set to false only the query text changes, so the list must react to text
        // changes alone; "성사" matches 3 entries and "없는말" matches none.
        search.setQuery("성사", false);
        assertTrue(awaitCount(list, 3));
        search.setQuery("없는말", false);
        assertTrue(awaitCount(list, 0));
        // An empty query returns to the unfiltered first page of 10 entries, and scrolling to the
        // end loads one more for 11.
        search.setQuery("", false);
        assertTrue(awaitCount(list, 10));
        scrollToEnd(list);
        assertTrue(awaitCount(list, 11));
        // The search button opens the search; pressed again it closes it and reloads from the first page.
        activity.findViewById(R.id.actionBarCustom).performClick();
        activity.findViewById(R.id.actionBarCustom).performClick();
        assertTrue(awaitCount(list, 10));
        search.setQuery("고해", false);
        assertTrue(awaitCount(list, 1));

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DictionaryViewActivity.class.getName(), next.getComponent().getClassName());
        // The started intent carries the tapped entry as the Parcelable extra "item"; the single
        // "고해" match is "고해성사".
        assertEquals("고해성사", ((DictionaryItem) next.getParcelableExtra("item")).getKeyword());
    }

    @Test
    public void aPageNotFetchedOfflineIsAskedForAgainAndAReplyForALeftKeywordIsDropped() throws Exception {
        MainActivity activity = MainTabs.launch();
        DictionaryListFragment fragment = MainTabs.show(activity, 14, DictionaryListFragment.class);
        ListView list = fragment.getView().findViewById(R.id.listView);
        SearchView search = fragment.getView().findViewById(R.id.text);
        search.setQuery("", false);
        assertTrue(awaitCount(list, 10));
        // The scroll made while offline fetches nothing. The online scroll after it must ask for
        // that page again, which brings the count to 11.
        MainTabs.offline(() -> scrollToEnd(list));
        scrollToEnd(list);
        assertTrue(awaitCount(list, 11));

        // The answer for "고해" is handled only after the field is cleared offline.
        search.setQuery("고해", false);
        MainTabs.offline();
        search.setQuery("", false);
        // The wait is for a change away from 11 that should never come; the count staying at 11
        // after up to 2 s shows the "고해" reply, which would leave 1 row, was dropped.
        MainTabs.await(() -> list.getAdapter().getCount() != 11, 2000);
        assertEquals(11, list.getAdapter().getCount());
    }
}
