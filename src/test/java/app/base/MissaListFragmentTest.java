/*
 * Runs MainActivity against a local stub server and drives the mass tab's list. It checks today's
 * mass row, its title text and marker, the presence of other row types, and what a click on a day
 * or a banner starts. A second test shows that the diocese-change broadcast reloads the list only
 * when the changed flag is yes, and that the reload sets the flag back to no.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.PicassoProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.model.Section;
import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.MainActivity;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.MissaContentActivity;
import kr.or.zaltanix.goodnews.R;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MissaListFragmentTest {
    /**
     * Set by openMassTab and read by row and the tests.
     */
    private MainActivity main;
    private ListView list;

    /** Started inside the test, where Robolectric has made Conscrypt the TLS provider the server takes. */
    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    private void openMassTab() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class); // as the manifest has Android start it
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // list stays null when no fragment is a MissaListFragment.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MissaListFragment) list = f.getView().findViewById(R.id.listView);
        // The list loads asynchronously, so the test waits until the adapter has rows.
        MainTabs.await(() -> list.getAdapter().getCount() > 0);
    }

    /** Position of the first row of that type, or of that type and title when one is given. */
    private int row(int type, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Section s = (Section) list.getAdapter().getItem(i);
            // Matches the type code and the primary text; a null title matches any row of that
            // type.
            if (s.getTypeCode() == type && (title == null || title.equals(s.getPrimaryText()))) return i;
        }
        return -1;
    }

    @Test
    public void massTabListsTheDaysMarksTodayAndOpensADayOrABannerLink() throws Exception {
        openMassTab();
        // Today in yyyyMMdd form, the format the row's month-day value is expected to use.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        int day = row(0, "오늘의 미사 (예시)");
        assertEquals(today, ((Section) list.getAdapter().getItem(day)).getMonthDay());
        // Builds the row view straight from the adapter rather than from the list's laid-out
        // children.
        View dayRow = list.getAdapter().getView(day, null, list);
        assertEquals(View.VISIBLE, dayRow.findViewById(R.id.today).getVisibility());
        // A type-0 row shows a parenthesised label in front of its primary text.
        assertEquals("(평일)오늘의 미사 (예시)", ((TextView) dayRow.findViewById(R.id.title)).getText().toString());
        assertTrue(row(1, null) >= 0 && row(3, "오늘의 묵상") >= 0);

        // Clears activities started during setup, so the next lookup returns the one the click
        // starts.
        shadowOf(main).clearNextStartedActivities();
        list.performItemClick(null, day, day);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MissaContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("오늘의 미사 (예시)", ((Section) next.getParcelableExtra("item")).getPrimaryText());

        // A type-2 row opens its link with an ACTION_VIEW intent instead of an app screen.
        int banner = row(2, null);
        list.performItemClick(null, banner, banner);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://events.example/", next.getDataString());
    }

    @Test
    public void dioceseChangeReloadsOnlyWhileTheFlagSaysSo() throws Exception {
        openMassTab();
        GoodnewsApplication app = (GoodnewsApplication) main.getApplication();
        // Saves a different diocese but sets the changed flag to no, so the broadcast must not
        // reload.
        app.saveDioceseId("IC");
        app.putPreference("GyoguChanged", "no");
        main.sendBroadcast(new Intent(MissaListFragment.actionGyoguChangeUpdate));
        // Runs the queued broadcast on the main looper before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // With the flag off, the update preference must read no and no row for the saved diocese
        // may appear.
        assertEquals("no", app.getPreference("needMissaUpdate"));
        assertEquals(-1, row(3, "인천교구 기도 지향"));

        app.putPreference("GyoguChanged", "yes");
        main.sendBroadcast(new Intent(MissaListFragment.actionGyoguChangeUpdate));
        // With the flag on, the reload adds the saved diocese's row and then the flag reads no
        // again.
        MainTabs.await(() -> row(3, "인천교구 기도 지향") >= 0);
        assertEquals("no", app.getPreference("GyoguChanged"));
    }
}
