/*
 * Drives the weekly bulletin tab from start to finish: the grid's first page of ten, and a second
 * page that loads only when a bottom scroll happens online. It then rebinds a reused row to a
 * bulletin without page images, and taps an item that opens the bulletin screen or, offline, shows
 * a toast. All steps share one activity and its grid, so their order matters: each step relies on
 * the count and network state the previous one left.
 */
package bulletin;

import static kr.or.zaltanix.goodnews.MainTabs.awaitCount;
import static kr.or.zaltanix.goodnews.MainTabs.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kr.or.zaltanix.goodnews.MainActivity;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.weekly.WeeklyWebviewActivity;

@RunWith(RobolectricTestRunner.class)
public class WeeklyListFragmentTest {
    @Test
    public void gridPagesAndATapOpensTheBulletinOrTellsTheNetworkIsNeeded() throws Exception {
        MainActivity activity = MainTabs.launch();
        GridView grid = MainTabs.show(activity, 7, WeeklyListFragment.class).getView().findViewById(R.id.gridView);
        assertTrue(awaitCount(grid, 10));
        // a bottom scroll while offline loads nothing and leaves page 2 to the next one
        MainTabs.offline(() -> scrollToEnd(grid));
        scrollToEnd(grid);
        // The second page holds a single bulletin, so the count goes from 10 to 11.
        assertTrue(awaitCount(grid, 11));

        // a row reused for the last bulletin, which has no page images
        View row = grid.getAdapter().getView(0, null, grid);
        WebView page = row.findViewById(R.id.webView);
        // Binding position 10 into the row built for position 0 checks that rebinding clears the
        // old page: the row's web view must fall back to the blank page.
        grid.getAdapter().getView(10, row, grid);
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A down and an up at the same point 20 ms apart form a tap on the web view, and that tap
        // must start no activity.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10, 0));
        assertNull(shadowOf(activity).getNextStartedActivity());

        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeeklyWebviewActivity.class.getName(), next.getComponent().getClassName());
        // The "item" extra carries the Bulletin of row 0 as a Parcelable, so the title read back
        // is that of the first grid item.
        assertEquals("5월 19일 주보", ((Bulletin) next.getParcelableExtra("item")).getTitle());

        // From here the network stays off, so the same tap must warn instead of opening the
        // screen.
        MainTabs.offline();
        grid.performItemClick(null, 0, 0);
        assertEquals("네트워크 연결이 필요합니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
