/*
 * Runs the main activity on the chart tab at index 17 and checks CcmListFragment against its
 * server replies. A tap on a song's like count changes it only once the member preferences are
 * set, and tapping a row opens CCMViewActivity. A second test switches tabs and connectivity to
 * check that a late reply for a tab the user has left does not replace the list, and that a page
 * missed while offline is fetched on the next scroll.
 */
package app.ccm;

import static kr.or.zaltanix.goodnews.MainTabs.await;
import static kr.or.zaltanix.goodnews.MainTabs.awaitCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.MainActivity;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.ccm.CCMViewActivity;

@RunWith(RobolectricTestRunner.class)
public class CcmListFragmentTest {
    @Test
    public void chartLikeShowsTheNewCountOnlyWhenLoggedInAndATapOpensTheSong() throws Exception {
        MainActivity activity = MainTabs.launch();
        // 17 is the MainTabs index for the chart page. The fragment's list fills asynchronously,
        // so the test waits until it holds 10 rows.
        ListView list = MainTabs.show(activity, 17, CcmListFragment.class).getView().findViewById(R.id.listView);
        assertTrue(awaitCount(list, 10));
        TextView count = list.getChildAt(0).findViewById(R.id.cnt);
        assertEquals("12", count.getText().toString());
        // With no member preferences stored, a tap must leave the count unchanged; the test gives
        // pending work up to 500 ms before checking.
        count.performClick();
        await(() -> false, 500);
        assertEquals("12", count.getText().toString());

        GoodnewsApplication app = (GoodnewsApplication) activity.getApplication();
        // Storing MyUID and MyMember counts as logged in, so the next tap changes the count.
        app.putPreference("MyUID", "9003");
        app.putPreference("MyMember", "sol");
        count.performClick();
        // The count goes from 12 to 13 once the request answers. Idling a further second checks
        // that nothing later resets the count or duplicates the increment, and that the row still
        // shows the same song.
        assertTrue(await(() -> count.getText().toString().equals("13"), 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("13", count.getText().toString());
        assertEquals("빛으로 오소서", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // The item click is routed straight to the list's listener with position 0; the started
        // intent must target CCMViewActivity.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CCMViewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aReplyForATabLeftMeanwhileIsDroppedAndAPageMissedOfflineIsAskedForAgain() throws Exception {
        MainActivity activity = MainTabs.launch();
        View page = MainTabs.show(activity, 17, CcmListFragment.class).getView();
        ListView list = page.findViewById(R.id.listView);
        assertTrue(awaitCount(list, 10));
        TabLayout tabs = page.findViewById(R.id.tabs);
        AtomicInteger answered = new AtomicInteger();
        ((GoodnewsApplication) activity.getApplication()).getRequestQueue().addRequestFinishedListener(r -> {
            if (r.getUrl().contains("sorilist")) answered.incrementAndGet();
        });
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();

        // Tab 1 is requested while online, then the device goes offline before tab 0 is selected
        // again. Exactly one list reply finishes, and row 0 still shows tab 0's first song, so
        // that late reply for tab 1 was not applied.
        tabs.getTabAt(1).select();
        shadowOf(cm).setActiveNetworkInfo(null);
        tabs.getTabAt(0).select();
        assertTrue(await(() -> answered.get() == 1, 10000));
        assertEquals("빛으로 오소서", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // Scrolling to the end while offline adds nothing. After connectivity returns, a second
        // scroll has to ask for the same page again, and the list grows from 10 to 11 rows.
        MainTabs.scrollToEnd(list);
        shadowOf(cm).setActiveNetworkInfo(online);
        MainTabs.scrollToEnd(list);
        assertTrue(awaitCount(list, 11));
    }
}
