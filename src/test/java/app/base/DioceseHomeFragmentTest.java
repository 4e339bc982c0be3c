/*
 * Hosts DioceseHomeFragment in a bare activity, checks that its list has six rows, and checks that
 * clicking one starts DiocesesContentListActivity with a type extra.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.or.zaltanix.goodnews.DiocesesContentListActivity;
import kr.or.zaltanix.goodnews.R;

@RunWith(RobolectricTestRunner.class)
public class DioceseHomeFragmentTest {

    @Test
    public void dioceseTabListsCategoriesAndOpensOne() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DioceseHomeFragment tab = DioceseHomeFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = tab.getView().findViewById(R.id.listView);
        assertEquals(6, list.getCount());
        // Position 3 is expected to open the weekly list; a null view is enough for
        // performItemClick to reach the item listener.
        list.performItemClick(null, 3, 3);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(DiocesesContentListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("weekly", started.getStringExtra("type"));
    }
}
