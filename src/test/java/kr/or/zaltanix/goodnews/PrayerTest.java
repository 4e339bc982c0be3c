/*
 * Exercises the prayer screens under Robolectric. The third tab of MainActivity lists a string
 * array as coloured rows and opens a sub-list. The sub-list loads a code's prayers in order and
 * skips itself when only one exists, and the content page fills an HTML template. Background loads
 * go through ShadowPausedAsyncTask's executor, which the @Before step makes run inline so that
 * rows are ready once the main looper idles. One test swaps in a queuing executor instead, so that
 * loads arrive after the screen has been recreated.
 */
package kr.or.zaltanix.goodnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import app.base.PrayerListFragment;
import app.model.ApiResult;
import app.model.MenuTab;

@RunWith(RobolectricTestRunner.class)
public class PrayerTest {

    /**
     * Runs before every test; without it, AsyncTask work would wait on a background executor and
     * the adapters would still be empty when the checks run.
     */
    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @Test
    public void prayerTabListsTheArrayColouredByCodeAndOpensTheSubList() {
        Robolectric.setupContentProvider(PicassoProvider.class); // as the manifest has Android start it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 2 selects the prayer tab, and idling the main looper lets the pager attach its
        // fragment before the search below.
        main.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // If no PrayerListFragment was attached, tab stays null and the next line fails with a
        // NullPointerException rather than an assertion message.
        PrayerListFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof PrayerListFragment) tab = (PrayerListFragment) f;
        ListView list = tab.getView().findViewById(R.id.listView);
        String[] array = main.getResources().getStringArray(R.array.prayer_depth1);
        assertEquals(array.length, list.getAdapter().getCount());
        // Builds row 3 from the adapter with no view to reuse, so its text and colour come
        // straight from the adapter's getView.
        TextView row = (TextView) list.getAdapter().getView(3, null, list);
        assertEquals("삼종기도", row.getText().toString());
        assertEquals(Color.rgb(165, 42, 42), row.getCurrentTextColor());

        // Clicking position 3 starts PrayerSubListActivity with an ApiResult parcelled under the
        // key item, and its code is read back after unparcelling.
        list.performItemClick(row, 3, 3);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PrayerSubListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(14, ((ApiResult) started.getParcelableExtra("item")).getCode());

        // The saved list goes through a parcel, as the system stores it.
        Bundle state = new Bundle();
        tab.onSaveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Only the write is checked: a saved state that cannot be parcelled would throw inside
        // writeToParcel and fail the test.
        parcel.recycle();
    }

    /**
     * Starts PrayerSubListActivity for an ApiResult built from a string such as "1//기본 기도", idles
     * the main looper so the inline load posts its rows, and returns the list.
     */
    private ListView subList(String item) {
        Intent intent = PrayerSubListActivity.attachItem(new Intent(), new ApiResult(item));
        PrayerSubListActivity activity = Robolectric.buildActivity(PrayerSubListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.listView);
    }

    @Test
    public void subListShowsTheCodesPrayersInOrderAndOpensOne() {
        ListView list = subList("1//기본 기도");
        // The list carries footer views, so they are subtracted to count only the prayer rows.
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Each row item is a MenuTab whose getUrl holds the prayer's name here, so checking the
        // first and third rows pins the order.
        assertEquals("성호경", ((MenuTab) list.getItemAtPosition(0)).getUrl());
        assertEquals("성모송", ((MenuTab) list.getItemAtPosition(2)).getUrl());
        // A click needs no row view; position 1 opens the middle prayer, and its MenuTab index is
        // read back from the started intent.
        list.performItemClick(null, 1, 1);
        Intent started = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals(12, ((MenuTab) started.getParcelableExtra("item")).getIndex());
    }

    @Test
    public void aSubListRebuiltBeforeItsRowsCameShowsThemOnce() {
        // Loads are collected instead of run, so the first screen can be recreated before any of
        // its rows arrive.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Intent intent = PrayerSubListActivity.attachItem(new Intent(), new ApiResult("1//기본 기도"));
        ActivityController<PrayerSubListActivity> page = Robolectric.buildActivity(PrayerSubListActivity.class, intent).setup();
        page.recreate(); // the first screen is gone before its rows come
        // Runs a copy of the queue, so a load that adds another while running does not disturb the
        // iteration; the loads of both the old and the new screen complete here.
        for (Runnable load : new ArrayList<>(loads)) load.run();
        shadowOf(Looper.getMainLooper()).idle();
        // One fragment and three rows show that the late result of the destroyed screen neither
        // added a second fragment nor doubled the rows.
        assertEquals(1, page.get().getSupportFragmentManager().getFragments().size());
        ListView list = page.get().findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());

        // The same single-fragment rule is checked for the prayer content page after it is
        // recreated.
        ActivityController<PrayerContentActivity> prayer = Robolectric.buildActivity(PrayerContentActivity.class,
                PrayerContentActivity.putPrayerItemExtra(new Intent(), new MenuTab(12, "1", "주님의 기도"))).setup();
        prayer.recreate();
        assertEquals(1, prayer.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aCodeWithOneRowOpensThatPrayerAtOnce() {
        // Code 15 has one prayer, so the sub-list starts that prayer's content page at once and
        // finishes itself.
        ListView list = subList("15//묵주기도");
        PrayerSubListActivity activity = (PrayerSubListActivity) list.getContext();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrayerContentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(151, ((MenuTab) started.getParcelableExtra("item")).getIndex());
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens the content page for item and returns the HTML it passed to loadDataWithBaseURL, read
     * from the WebView's shadow.
     */
    private String page(MenuTab item) {
        Intent intent = PrayerContentActivity.putPrayerItemExtra(new Intent(), item);
        PrayerContentActivity activity = Robolectric.buildActivity(PrayerContentActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void prayerPageFillsTheTemplateWithAudioAndSurvivesAMissingRow() {
        String html = page(new MenuTab(12, "1", "주님의 기도"));
        assertTrue(html.contains("<h1>주님의 기도</h1>"));
        assertTrue(html.contains("archives/prayer/12/prayer12.mp3"));

        // Index 999 matches no row: the page still opens, the heading is filled with an empty
        // string, and no audio element is written.
        html = page(new MenuTab(999, "1", "없음"));
        assertTrue(html.contains("<h1></h1>"));
        assertTrue(!html.contains("<audio"));
    }
}
