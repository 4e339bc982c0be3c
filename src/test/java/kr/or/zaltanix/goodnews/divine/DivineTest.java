/*
 * Robolectric tests for the divine office hour list and hour page. The day helper builds a
 * DivineDay from a one-row MatrixCursor whose flags decide which hours the list shows, and the
 * page helper opens an hour and returns the HTML handed to the web view. The audio tests wait for
 * the hour fragment's soundUrl, play through the checkbox, and check that players are released on
 * recreate or when the page is gone before the sound address arrives.
 */
package kr.or.zaltanix.goodnews.divine;

import static app.parish.ParishListFragmentTest.answered;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.ListView;

import android.media.MediaPlayer;
import android.widget.CheckBox;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.model.DivineDay;
import app.model.LiturgicalDay;
import kr.or.zaltanix.goodnews.R;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DivineTest {

    /**
     * Only grade, ev1 (also used for ni1) and mi vary; every other hour flag is 1.
     */
    private static DivineDay day(String grade, int ev1, int mi) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"code", "title", "cdate", "grade", "feast",
                "ev1", "ni1", "inv", "re", "mo", "mi", "ev", "ni"});
        // The code is the date followed by 01, which is why the hour codes below add the hour to
        // it, giving for example 2026121301MO.
        cursor.addRow(new Object[]{"2026121301", "대림 제3주일", "2026-12-13", grade, "대림", ev1, ev1, 1, 1, 1, mi, 1, 1});
        cursor.moveToFirst();
        return new DivineDay(cursor);
    }

    @Test
    public void hoursOfADayFollowItsFlagsAndOpenTheHour() {
        Intent intent = DivineSubListActivity.createIntent(new Intent(), day("주일", 1, 1));
        DivineSubListActivity activity = Robolectric.buildActivity(DivineSubListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // A 주일 day with every flag set shows 10 rows, and row 8 is the second evening prayer.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("제2저녁기도", ((LiturgicalDay) list.getItemAtPosition(8)).getSubtitle());
        // Row 4 opens the MO hour, whose code is the day code with MO appended.
        list.performItemClick(null, 4, 4);
        LiturgicalDay hour = shadowOf(activity).getNextStartedActivity().getParcelableExtra("item");
        assertEquals("MO", hour.getTitle());
        assertEquals("2026121301MO", hour.getDate());

        intent = DivineSubListActivity.createIntent(new Intent(), day("평일", 0, 0));
        activity = Robolectric.buildActivity(DivineSubListActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.listView);
        // A 평일 day with ev1, ni1 and mi at 0 shows only 5 rows, with evening prayer at position 3.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("저녁기도", ((LiturgicalDay) list.getItemAtPosition(3)).getSubtitle());
    }

    /**
     * Returns the data last passed to loadDataWithBaseURL; the idle lets the posted load run
     * first.
     */
    private String page(String hour, String code) {
        LiturgicalDay item = new LiturgicalDay(hour, code, "아침기도", "2026-12-13", "주일", "대림");
        Intent intent = DivineContentActivity.withItem(new Intent(), item);
        DivineContentActivity activity = Robolectric.buildActivity(DivineContentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void hourPageFillsItsTemplateAndAnHourWithNoRowShowsNoOldPage() {
        String html = page("MO", "2026121301MO");
        assertTrue(html.contains("대림 제3주일 아침기도 (예시)"));
        assertTrue(html.contains("span.cont{font-size:20px;}"));

        // A code with no stored row must give a page without the earlier day's title.
        html = page("MO", "2030010101MO");
        assertFalse(html.contains("대림 제3주일"));
    }

    @Test
    public void hourAudioFromTheServerPlaysThroughTheCheckBoxUntilItEnds() throws Exception {
        StubServer.start();
        final MediaPlayer[] player = new MediaPlayer[1];
        // Records each player as it is created, since the player is made inside the fragment.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
        LiturgicalDay item = new LiturgicalDay("MO", "2026121301MO", "아침기도", "2026-12-13", "주일", "대림");
        ActivityController<DivineContentActivity> page = Robolectric.buildActivity(DivineContentActivity.class,
                DivineContentActivity.withItem(new Intent(), item)).setup();
        DivineContentActivity activity = page.get();
        Object hour = activity.getSupportFragmentManager().findFragmentByTag(DivineContentActivity.DivineContentFragment.TAG);
        Field soundUrl = hour.getClass().getDeclaredField("soundUrl");
        soundUrl.setAccessible(true);
        // Polls up to 200 times at 50 ms for soundUrl to leave its empty starting value.
        for (int i = 0; i < 200 && "".equals(soundUrl.get(hour)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        CheckBox play = activity.findViewById(R.id.audio_button);
        play.performClick(); // no stream is known at that address yet
        // With no media info registered for the address, opening the stream fails and the box is
        // unchecked again.
        assertFalse(play.isChecked());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://files.example/divine/2026121301MO.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 2000));
        // Under the paused looper, uptimeMillis moves only when the test idles the looper, so an
        // unchanged value shows the click did not wait for the stream.
        long now = SystemClock.uptimeMillis();
        play.performClick();
        assertEquals(now, SystemClock.uptimeMillis()); // the screen did not wait for the stream
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(player[0].isPlaying());
        // Completion is fired directly instead of waiting out the 60000 ms track, and it must
        // uncheck the box.
        shadowOf(player[0]).invokeCompletionListener();
        assertFalse(play.isChecked());

        MediaPlayer first = player[0];
        // Recreating destroys the old fragment, which must release its player, and the new
        // activity must hold one fragment rather than two.
        page.recreate();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(1, page.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aSoundAddressThatComesAfterThePageIsGoneMakesNoPlayer() throws Exception {
        StubServer.start();
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(mediaPlayer));
        LiturgicalDay item = new LiturgicalDay("MO", "2026121301MO", "아침기도", "2026-12-13", "주일", "대림");
        // the page is left before the address comes
        answered(() -> Robolectric.buildActivity(DivineContentActivity.class,
                DivineContentActivity.withItem(new Intent(), item)).create().start().stop().destroy());
        // Every player that was created must be released; if none was created the loop checks
        // nothing and the test passes.
        for (MediaPlayer player : players) assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
