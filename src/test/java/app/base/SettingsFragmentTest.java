/*
 * Tests the settings page, which opens at tab 19 through a page-select broadcast. It checks three
 * radio groups that show and save the font size, push and location message preferences, and the
 * version text. An app link must fall back to the app's market page, and the prayer alarm list is
 * built from the JSON held in the "prayerAlarm" preference. Preferences are written on the
 * application before launch, so the page reads them when it is created. A data-update broadcast
 * must rebuild the list from the current preference.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.model.NoticeItem;
import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.MainActivity;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.notice.TodoScheduleActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * This is the one application instance that both the test and the page read preferences from.
     */
    private final GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();

    /**
     * These are two alarm records in the JSON form the page parses. The test expects a list of two
     * and opens position 1, whose seq is 1002 and yoil is 0100010.
     */
    static final String ALARMS = "[{\"seq\":1001,\"title\":\"삼종기도 (아침)\",\"donotice\":1,\"deadline\":\"06:00\",\"idx\":\"141\","
            + "\"song\":\"angelus\",\"yoil\":\"1111111\",\"gubun\":\"1\",\"soundfm\":\"f\"},"
            + "{\"seq\":1002,\"title\":\"아침 기도\",\"donotice\":0,\"deadline\":\"07:00\",\"idx\":\"21\","
            + "\"song\":\"morning\",\"yoil\":\"0100010\",\"gubun\":\"1\",\"soundfm\":\"m\"}]";

    /** Opens tab 19 the way the menu does and returns the settings page's view. */
    private View openSettings(MainActivity main) {
        app.sendBroadcast(new Intent(MainActivity.ACTION_PAGE_SELECT).putExtra("index", 19));
        // Idling delivers the broadcast and runs the page switch before the fragments are
        // searched.
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof SettingsFragment) return f.getView();
        // The test fails here when tab 19 did not produce a SettingsFragment.
        throw new AssertionError("no settings page");
    }

    private int stored(int key) {
        // This reads the int stored under the key named by a string resource. It gives -1 when
        // nothing is stored, so an unset value never looks like a saved 0.
        return app.getPreferences().getInt(app.getString(key), -1);
    }

    @Test
    public void settingsShowAndSaveTheChoicesListTheAlarmsAndOpenOne() throws Exception {
        app.saveFontSize(2);
        app.savePushSetting(0);
        // Stored values 2, 0 and 0 must show as the big font, push off and location message off.
        app.saveLocationMessage(0);
        app.putPreference("prayerAlarm", ALARMS);
        MainActivity main = MainTabs.launch();
        View view = openSettings(main);

        assertTrue(((RadioButton) view.findViewById(R.id.font_big)).isChecked());
        assertTrue(((RadioButton) view.findViewById(R.id.push_no)).isChecked());
        assertTrue(((RadioButton) view.findViewById(R.id.locationMessageNo)).isChecked());
        view.findViewById(R.id.font_small).performClick();
        view.findViewById(R.id.push_yes).performClick();
        view.findViewById(R.id.locationMessageYes).performClick();
        // Clicking small, yes and yes must store 0, 1 and 1 at once, with no save button involved.
        assertEquals(0, stored(R.string.settings_font_size));
        assertEquals(1, stored(R.string.settings_push));
        assertEquals(1, stored(R.string.settings_location_message));
        assertEquals("1.0", ((TextView) view.findViewById(R.id.versionText)).getText().toString());

        // An app that is not installed opens its market page.
        view.findViewById(R.id.appquiz).performClick();
        // The market intent is read from the application's shadow rather than the activity's.
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.entereal.quiz.goodnews", market.getDataString());

        ListView list = view.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        Intent edit = shadowOf(main).getNextStartedActivity();
        // Other started activities are drained until the alarm editor appears.
        while (!edit.getComponent().getClassName().equals(TodoScheduleActivity.class.getName()))
            edit = shadowOf(main).getNextStartedActivity();
        NoticeItem item = edit.getParcelableExtra("item");
        assertEquals(1002, item.getSeq());
        assertEquals("0100010", item.getYoil());

        // Once the preference holds no alarms, an update empties the list.
        app.putPreference("prayerAlarm", "");
        app.sendBroadcast(new Intent(SettingsFragment.DATA_UPDATE_ACTION));
        // Idling delivers the update broadcast before the count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getCount());
    }
}
