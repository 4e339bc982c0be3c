/*
 * Tests the hymn search tab. It filters a list of eight hymns by number prefix or by lyric words
 * typed into an EditText. A show-all menu action and a page-select broadcast bring the full list
 * back. A lookup whose query was cleared, or whose tab view is gone, must not change anything.
 * hymnTab launches the app, finds the SearchFragment among the activity's fragments and waits for
 * eight rows, so each test starts from the full list.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.model.GospelRecord;
import kr.or.zaltanix.goodnews.MainActivity;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.SongContentActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /** The app started, with the hymn tab showing its full list of eight. */
    private static SearchFragment hymnTab() throws Exception {
        // The Bible tab, made when tab 1 is shown, closes the shared database helper from its
        // tasks; they run inline and finish before the hymn tab searches, not beside it.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        MainActivity main = MainTabs.launch();
        SearchFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof SearchFragment) tab = (SearchFragment) f;
        ListView list = tab.getView().findViewById(R.id.listView);
        MainTabs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        return tab;
    }

    @Test
    public void hymnTabListsSearchesByNumberOrWordsAndOpensTheHymn() throws Exception {
        SearchFragment tab = hymnTab();
        MainActivity main = (MainActivity) tab.getActivity();
        View view = tab.getView();
        ListView list = view.findViewById(R.id.listView);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // Paging to position 1 and idling the main looper lets the tab created there finish its
        // inline work before anything is typed.
        shadowOf(Looper.getMainLooper()).idle();

        EditText text = view.findViewById(R.id.text);
        // The keyboard button must switch the field to plain text input, so words can be typed as
        // well as numbers.
        view.findViewById(R.id.keyboard).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, text.getInputType());
        text.setText("1");
        // The query "1" keeps the hymns whose number starts with 1, five of the eight; each row is
        // then checked by that prefix.
        MainTabs.await(() -> list.getAdapter().getCount() == 5);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++)
            assertTrue(String.valueOf(((GospelRecord) rows.getItem(i)).getNumber()).startsWith("1"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.searchResult).getVisibility());

        shadowOf(Looper.getMainLooper()).idle();
        // The options menu exists only after idling; item id 1 is the show-all action, and its
        // title is checked before use.
        MenuItem showAll = shadowOf(main).getOptionsMenu().findItem(1);
        assertEquals("전체보기", showAll.getTitle().toString());
        // The click goes to the button inside the item's action view, not to the menu item.
        showAll.getActionView().findViewById(R.id.button).performClick();
        MainTabs.await(() -> list.getAdapter().getCount() == 8);
        assertEquals(View.GONE, view.findViewById(R.id.searchResult).getVisibility());

        text.setText("빛");
        MainTabs.await(() -> list.getAdapter().getCount() == 2);
        text.setText("없는 가사");
        MainTabs.await(() -> list.getAdapter().getCount() == 0);
        // A page-select broadcast for index 4 must reset the list to all eight and hide the result
        // bar, even though a query is still in the field.
        main.sendBroadcast(new Intent(MainActivity.ACTION_PAGE_SELECT).putExtra("index", 4));
        MainTabs.await(() -> list.getAdapter().getCount() == 8);
        assertEquals(View.GONE, view.findViewById(R.id.searchResult).getVisibility());

        list.performItemClick(null, 1, 1);
        Intent next;
        do next = shadowOf(main).getNextStartedActivity();
        while (!next.getComponent().getClassName().equals(SongContentActivity.class.getName()));
        // Row 1 of the full list is passed to SongContentActivity as its "item" extra.
        assertEquals("작은 빛이 되어", ((GospelRecord) next.getParcelableExtra("item")).getTitle());
    }

    @Test
    public void aLookupForAClearedQueryOrAGoneTabIsDropped() throws Exception {
        SearchFragment tab = hymnTab();
        MainActivity main = (MainActivity) tab.getActivity();
        View view = tab.getView();
        ListView list = view.findViewById(R.id.listView);
        EditText text = view.findViewById(R.id.text);
        // Typed and cleared before the lookup for "1" answers: the full list stays.
        text.setText("1");
        text.setText("");
        // The wait runs its full 1000 with a condition that never holds, leaving time for the "1"
        // lookup to answer into an empty query.
        MainTabs.await(() -> false, 1000);
        assertEquals(8, list.getAdapter().getCount());
        assertEquals(View.GONE, view.findViewById(R.id.searchResult).getVisibility());

        // The tab is paged away and its view destroyed before the lookup's answer is handled.
        text.setText("1");
        // The lookup for "1" is left in flight while the pager jumps ten pages without animation,
        // which destroys the tab's view.
        Thread.sleep(1000);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(10, false);
        assertEquals(null, tab.getView());
        // Idling runs the lookup's answer with no view. The test only needs this to return without
        // throwing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
