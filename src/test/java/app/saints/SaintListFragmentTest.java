/*
 * Tests the saints tab, which MainTabs.show opens at index 9 of the main screen. The cases are
 * paging a tab's list, opening a saint, searching by typed text, and reloading after a page
 * request made offline. Each test launches its own MainActivity and waits on row counts with
 * awaitCount, because the lists fill from asynchronous requests. Searching goes through the custom
 * action-bar view, which opens the fragment's search area.
 */
package app.saints;

import static kr.or.zaltanix.goodnews.MainTabs.awaitCount;
import static kr.or.zaltanix.goodnews.MainTabs.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import kr.or.zaltanix.goodnews.MainActivity;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.saint.SaintViewActivity;

@RunWith(RobolectricTestRunner.class)
public class SaintListFragmentTest {
    @Test
    public void tabsPageAndATapOpensTheSaint() throws Exception {
        MainActivity activity = MainTabs.launch();
        SaintListFragment fragment = MainTabs.show(activity, 9, SaintListFragment.class);
        ListView list = fragment.getView().findViewById(R.id.listView);
        ((TabLayout) fragment.getView().findViewById(R.id.tabs)).getTabAt(1).select();
        assertTrue(awaitCount(list, 10));
        scrollToEnd(list);
        assertTrue(awaitCount(list, 11));
        // Row 0's SaintItem is passed to SaintViewActivity; its label is the name followed by a
        // date in parentheses.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaintViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("성 요셉(3월 19일)", ((SaintItem) next.getParcelableExtra("item")).getLabel());
    }

    @Test
    public void searchFindsKoreanAndPercentKeywordsAndClearingReturnsToTheTab() throws Exception {
        MainActivity activity = MainTabs.launch();
        SaintListFragment fragment = MainTabs.show(activity, 9, SaintListFragment.class);
        ListView list = fragment.getView().findViewById(R.id.listView);
        ((TabLayout) fragment.getView().findViewById(R.id.tabs)).getTabAt(2).select();
        assertTrue(awaitCount(list, 2));
        // The custom action-bar view opens the search area on this page; idling lets that change
        // be applied.
        activity.findViewById(R.id.actionBarCustom).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.searchArea).getVisibility());
        EditText text = fragment.getView().findViewById(R.id.text);
        // The search runs whenever the text changes, with no key press; 바오로 gives three rows.
        text.setText("바오로");
        assertTrue(awaitCount(list, 3));
        // A keyword containing a percent sign must give an empty list rather than an error or
        // unrelated rows.
        text.setText("100%");
        assertTrue(awaitCount(list, 0));
        // Clearing the text returns the list to tab 2's two rows, with 성 김대건 안드레아 first.
        text.setText("");
        assertTrue(awaitCount(list, 2));
        assertEquals("성 김대건 안드레아", ((SaintItem) list.getItemAtPosition(0)).getName());
    }

    @Test
    public void aPageNotFetchedOfflineIsAskedForAgainAndEnterReloadsFromTheFirstPage() throws Exception {
        MainActivity activity = MainTabs.launch();
        SaintListFragment fragment = MainTabs.show(activity, 9, SaintListFragment.class);
        ListView list = fragment.getView().findViewById(R.id.listView);
        ((TabLayout) fragment.getView().findViewById(R.id.tabs)).getTabAt(1).select();
        assertTrue(awaitCount(list, 10));
        // The offline scroll adds nothing, and the next scroll online asks for the same page
        // again, reaching eleven rows.
        MainTabs.offline(() -> scrollToEnd(list));
        scrollToEnd(list);
        assertTrue(awaitCount(list, 11));

        activity.findViewById(R.id.actionBarCustom).performClick();
        ShadowLooper.idleMainLooper();
        EditText text = fragment.getView().findViewById(R.id.text);
        // Enter in the search field reloads from the first page, so the eleven rows drop back to
        // ten.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(awaitCount(list, 10));
    }
}
