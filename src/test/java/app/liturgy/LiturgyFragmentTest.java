/*
 * Drives the main screen to its fourth pager page and checks the LiturgyFragment found there from
 * start to finish. Showing the tab starts GoodnewsIntentService with a divine request, and the
 * list shows the two days already stored. Tapping a row opens DivineSubListActivity with that day,
 * and the custom action-bar view opens DivineOfficeDayList in download mode. A row written to the
 * database followed by a 999 result then makes the list read the table again. All steps share one
 * activity and run in order, because each getNext call takes the earliest intent the shadow
 * recorded.
 */
package app.liturgy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database.GospelDatabaseHelper;
import app.model.DivineDay;
import kr.or.zaltanix.goodnews.MainActivity;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.divine.DivineOfficeDayList;
import kr.or.zaltanix.goodnews.divine.DivineSubListActivity;
import kr.or.zaltanix.goodnews.service.GoodnewsIntentService;

@RunWith(RobolectricTestRunner.class)
public class LiturgyFragmentTest {

    @Test
    public void divineTabListsTheStoredDaysOpensOneAndDownloadsFromItsButton() {
        Robolectric.setupContentProvider(PicassoProvider.class); // as the manifest has Android start it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Stays null if no LiturgyFragment is attached, in which case tab.getView below throws and
        // fails the test.
        LiturgyFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof LiturgyFragment) tab = (LiturgyFragment) f;

        // The tab asks for its data through the service as soon as it is shown, so that request is
        // already recorded.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(GoodnewsIntentService.class.getName(), service.getComponent().getClassName());
        assertEquals("divine", service.getStringExtra("myRequest"));

        ListView list = tab.getView().findViewById(R.id.listView);
        // The two rows are the days the database holds when the app starts; the row inserted near
        // the end is what makes the count three.
        assertEquals(2, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals("(12.13) 대림 제3주일", row.getText().toString());
        // The click reaches the list's item click listener with position 0, which starts the
        // sub-list screen carrying that row's DivineDay.
        list.performItemClick(row, 0, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DivineSubListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2026121301", ((DivineDay) started.getParcelableExtra("item")).getCode());

        // On this page the action-bar click leads to the download screen; the looper is idled so
        // posted work runs before the started intent is read.
        main.findViewById(R.id.actionBarCustom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(DivineOfficeDayList.class.getName(), started.getComponent().getClassName());
        assertEquals("download", started.getStringExtra("gb"));

        // The download returns 999 and the list is read again.
        new GospelDatabaseHelper(main, "goodnews.db").getWritableDatabase().execSQL("INSERT INTO TBL_DIVINE_ROMAN_CAL"
                + " (code, title, cdate, grade, feast) VALUES ('2027011301', '수요일', '2027-01-13', '평일', '연중')");
        // Delivers code 999 with no data to whatever started the download intent, here the tab.
        shadowOf(main).receiveResult(started, 999, null);
        assertEquals(3, list.getAdapter().getCount());
    }
}
