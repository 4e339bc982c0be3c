/*
 * Robolectric tests of MissaContentActivity, opened with a Section packed into its intent by
 * withItem. They cover its date header, list rows, font scaling, the order-of-Mass HTML screen and
 * the audio tabs played through MediaPlayer. A day comes either from the fixed JSON in day() or
 * from serverDay, which runs MissaListTask against StubServer (started before each test) and waits
 * on the main looper for its callback. Audio tests register a track's MediaInfo with
 * ShadowMediaPlayer before opening, so the shadow player has known duration and preparation times.
 * The shared audio check is static, so tests of other pages can reuse it.
 */
package kr.or.zaltanix.goodnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import app.base.SearchFragmentTest;
import app.model.Section;
import app.net.tasks.MissaListTask;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MissaContentActivityTest {
    private final GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();

    /** A day as getMissaJsonBanner.asp lists it; there is no Devotion with id 4. */
    static Section day() throws Exception {
        // mday gives the header date, and gubun with name1 gives the heading row. Each data entry
        // becomes one more row, with "^" in dcont as its line break, so this day shows three rows.
        return new Section(new JSONObject("{\"id\":\"77\",\"mday\":\"20261216\",\"gubun\":\"평일\","
                + "\"name1\":\"대림 제3주간 수요일\",\"name2\":\"2026년 12월 16일 수요일\",\"scope\":\"everyday\",\"data\":["
                + "{\"dgubun\":\"입당송\",\"dcont\":\"첫 줄^둘째 줄\",\"dgubunid\":\"5\"},"
                + "{\"dgubun\":\"복음\",\"dcont\":\"복음 본문\",\"dgubunid\":\"10\"}]}"));
    }

    /** Started inside the test, where Robolectric has made Conscrypt the TLS provider the server takes. */
    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    MissaContentActivity open(Section day) {
        return start(day).get();
    }

    /**
     * withItem packs the day into the intent before setup, so the activity has it during creation.
     */
    ActivityController<MissaContentActivity> start(Section day) {
        return Robolectric.buildActivity(MissaContentActivity.class,
                MissaContentActivity.withItem(new Intent(app, MissaContentActivity.class), day)).setup();
    }

    MissaContentActivity open() throws Exception {
        return open(day());
    }

    /** The server's day of that title, fetched as the Mass tab fetches its list. */
    Section serverDay(String title) throws Exception {
        // The needMissaUpdate preference is set to yes before the task runs.
        app.putPreference("needMissaUpdate", "yes");
        ArrayList<Section> days = new ArrayList<>();
        // The anonymous subclass collects the loaded days; waiting ends as soon as the list is
        // non-empty.
        new MissaListTask(app, app.getDioceseId()) {
            @Override
            public void onMissaLoaded(ArrayList<Section> items) {
                days.addAll(items);
            }
        }.execute();
        MainTabs.await(() -> !days.isEmpty());
        // Matches on the primary text exactly, and fails with the title as the message when no day
        // has it.
        for (Section s : days) if (title.equals(s.getPrimaryText())) return s;
        throw new AssertionError(title);
    }

    static String text(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void showsTheDaysTextsUnderAHeaderScaledByTheFontSetting() throws Exception {
        // Font setting 2 gives the content text a size of 24 dp, checked against the display
        // metrics below.
        app.saveFontSize(2);
        MissaContentActivity activity = open();
        assertEquals("12.16", ((TextView) activity.findViewById(R.id.mmdd)).getText().toString());
        assertEquals(" / Wednesday", ((TextView) activity.findViewById(R.id.week)).getText().toString());

        ListView list = activity.findViewById(R.id.listView);
        ListAdapter rows = list.getAdapter();
        // Three rows: the heading, with gubun in parentheses before name1, then one row per data
        // entry, each titled with "● " before its dgubun.
        assertEquals(3, rows.getCount());
        assertEquals("(평일)대림 제3주간 수요일", text(rows.getView(0, null, list)));
        View first = rows.getView(1, null, list);
        assertEquals("● 입당송", text(first));
        TextView content = first.findViewById(R.id.content);
        assertEquals("첫 줄\n둘째 줄", content.getText().toString());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, app.getResources().getDisplayMetrics()),
                content.getTextSize(), 0.01f);
    }

    @Test
    public void textMenuOpensTheOrderOfMassFilledFromTheDay() throws Exception {
        MissaContentActivity activity = open();
        activity.findViewById(R.id.actionBarTextMenu1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MissaContentHTMLActivity.class.getName(), next.getComponent().getClassName());

        MissaContentHTMLActivity html = Robolectric.buildActivity(MissaContentHTMLActivity.class, next).setup().get();
        TabLayout tabs = html.findViewById(R.id.tabs);
        // Six tabs. The page is filled from the day: name1 after the header line, "^" turned into
        // "<br>", and no "DATA" marker left in it.
        assertEquals(6, tabs.getTabCount());
        ShadowWebView web = shadowOf((WebView) html.findViewById(R.id.webView));
        String page = web.getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("미사통상문 <br>대림 제3주간 수요일"));
        assertTrue(page.contains("첫 줄<br>둘째 줄"));
        assertFalse(page.contains("DATA"));

        tabs.getTabAt(2).select();
        // Selecting the third tab reloads the page with a base URL anchored at that section of the
        // asset file.
        assertEquals("file:///android_asset/ordomissal.html#성찬전례", web.getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void soundMassPlaysUntilTheTrackEndsAndOfflineSaysSo() throws Exception {
        // MediaInfo(3000, 0) gives a 3-second track that needs no preparation time, so idling 4
        // seconds runs past its end and the play box unchecks.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://files.example/missa/day0.mp3"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        MissaContentActivity activity = open(serverDay("오늘의 미사 (예시)"));
        MainTabs.await(() -> activity.findViewById(R.id.tabArea).getVisibility() == View.VISIBLE);
        CheckBox play = activity.findViewById(R.id.audio_button);
        activity.findViewById(R.id.btnSoriMissa).performClick();
        assertTrue(play.isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(play.isChecked());

        // A null active network makes the next click show the network-error dialog instead of
        // playing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnSoriMissa).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_network_err), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void audioTabsFollowWhatTheDayHas() throws Exception {
        // The day with no audio keeps the tab area gone. The day with only the Mass track dims the
        // lecture tab to alpha 0.3 and leaves the Mass tab at 1.
        MissaContentActivity none = open(serverDay("모레의 미사 (예시)"));
        MissaContentActivity soriOnly = open(serverDay("내일의 미사 (예시)"));
        MainTabs.await(() -> soriOnly.findViewById(R.id.tabArea).getVisibility() == View.VISIBLE);
        assertEquals(0.3f, soriOnly.findViewById(R.id.btnTodayLecture).getAlpha(), 0.001f);
        assertEquals(1f, soriOnly.findViewById(R.id.btnSoriMissa).getAlpha(), 0.001f);
        assertEquals(View.GONE, none.findViewById(R.id.tabArea).getVisibility());
    }

    @Test
    public void soundMassPreparesAsideStopsOnATrackWithNoStreamAndARebuiltPageReleasesIt() throws Exception {
        // MediaInfo(3000, 2000) makes preparation take 2 seconds. The create listener records
        // every player built, so the check can pick the latest one.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://files.example/missa/day0.mp3"),
                new ShadowMediaPlayer.MediaInfo(3000, 2000));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        playPreparesAsideAndARebuiltPageReleasesIt(start(serverDay("오늘의 미사 (예시)")), players); // the homily has no stream here
    }

    /**
     * On a Mass or hymn page, the second audio tab has no stream and shows stopped; the first is
     * prepared without holding the screen and plays; a rebuilt page releases it and keeps one page.
     */
    static void playPreparesAsideAndARebuiltPageReleasesIt(ActivityController<?> page, List<MediaPlayer> players) throws Exception {
        MainTabs.await(() -> page.get().findViewById(R.id.tabArea).getVisibility() == View.VISIBLE);
        CheckBox play = page.get().findViewById(R.id.audio_button);
        // The lecture tab has no stream on these days, so tapping it leaves the play box
        // unchecked.
        page.get().findViewById(R.id.btnTodayLecture).performClick();
        assertFalse(play.isChecked());

        // Uptime is unchanged across the click, which shows that preparation did not block the
        // main thread. Idling 2 seconds then lets the 2-second preparation finish, and the most
        // recently created player is playing.
        long now = SystemClock.uptimeMillis();
        page.get().findViewById(R.id.btnSoriMissa).performClick();
        assertEquals(now, SystemClock.uptimeMillis()); // the screen did not wait for the stream
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());

        // Recreating the page must leave the old player in the END state, and the new activity
        // must hold exactly one fragment.
        page.recreate();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(1, ((FragmentActivity) page.get()).getSupportFragmentManager().getFragments().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
