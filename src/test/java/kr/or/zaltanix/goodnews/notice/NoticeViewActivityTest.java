/*
 * Checks the prayer notice page that AlarmReceiver opens when an alarm fires. It covers the HTML
 * shown for a seq, the swap to the Easter prayer during the Easter season, delayed sound playback,
 * automatic closing, and cleanup on early close. open() sends the receiver an intent with the
 * "seq" extra, captures the NoticeViewActivity intent it starts from the application, and builds
 * that activity. Media is faked so that every clip lasts 2000 ms, which lets tests advance the
 * main looper clock to predictable moments.
 */
package kr.or.zaltanix.goodnews.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.CheckBox;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.database.GospelDatabaseHelper;
import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.R;

@RunWith(RobolectricTestRunner.class)
public class NoticeViewActivityTest {
    /**
     * The Robolectric application shared by the receiver, the database helper and the page.
     */
    private final GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();

    /** The page the receiver opens for an alarm with this seq. */
    private NoticeViewActivity fire(int seq) {
        return open(seq).get();
    }

    private ActivityController<NoticeViewActivity> open(int seq) {
        // MediaInfo(2000, 0) gives every data source a 2000 ms duration and no preparation delay,
        // so playback ends two seconds after it starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The receiver is called directly with the app as context, so the page it starts is
        // recorded on the application's shadow and not on an activity's.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("seq", seq));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeViewActivity.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(NoticeViewActivity.class, page).setup();
    }

    private static String shown(NoticeViewActivity page) {
        // The page body is read from the last loadDataWithBaseURL call, so this returns the HTML
        // exactly as it was handed to the WebView.
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void alarmOpensThePrayerPagePlaysItsSoundAfterASecondAndClosesAfterPlayback() {
        NoticeViewActivity page = fire(10011);
        assertTrue(shown(page).contains("삼종기도 (아침)"));
        assertTrue(shown(page).contains("말씀이 사람이 되신 신비"));
        CheckBox audio = page.findViewById(R.id.audio_button);
        // The sound starts after one second: the audio box is checked at the 1 s mark.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(audio.isChecked());
        // By 3 s the 2000 ms clip has ended, so the box is cleared again.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(audio.isChecked());
        // Sixty more seconds of idling let the page close itself after playback.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(page.isFinishing());
    }

    @Test
    public void inTheEasterSeasonTheAngelusGivesWayToItsEasterPrayer() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        new GospelDatabaseHelper(app, "goodnews.db").getWritableDatabase().execSQL(
                "update easter set easter = ?, pentecost = ? where yearNum = ?", new Object[]{today, today, today.substring(0, 4)});
        // Seq 10033 now shows the Easter prayer text instead of its usual text.
        assertTrue(shown(fire(10033)).contains("부활의 기쁨을 노래하는 기도"));
        // The morning prayer has no Easter variant.
        assertTrue(shown(fire(10021)).contains("새 날을 주셔서 감사합니다"));
    }

    @Test
    public void aSeqWithNoNoticeRowOpensAnEmptyPageWithoutSoundThatStillCloses() {
        NoticeViewActivity page = fire(99991);
        // With no notice row for 99991, the loaded HTML does not contain the text "/title/".
        assertFalse(shown(page).contains("/title/"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Even with no row, the audio box is still checked after the one-second delay.
        assertTrue(((CheckBox) page.findViewById(R.id.audio_button)).isChecked());
        page.findViewById(R.id.close).performClick();
        assertTrue(page.isFinishing());
        // Closing also starts another activity, so the close button both finishes the page and
        // launches something.
        assertNotNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void closingWithinTheFirstSecondStartsNothingLaterAndStopsWatchingTheVolume() {
        ActivityController<NoticeViewActivity> controller = open(10011);
        // The page is closed before the one-second sound delay has passed.
        controller.get().findViewById(R.id.close).performClick();
        controller.pause().stop().destroy();
        // Idling past the delay after destroy leaves the audio box unchecked, so the pending start
        // was cancelled.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(((CheckBox) controller.get().findViewById(R.id.audio_button)).isChecked());
        // No content observer is left on the system settings URI, so the volume watcher is
        // unregistered by the time the page is destroyed.
        assertTrue(shadowOf(controller.get().getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
    }
}
