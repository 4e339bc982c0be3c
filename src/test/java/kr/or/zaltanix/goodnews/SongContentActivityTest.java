/*
 * Tests the hymn screens against a stub HTTPS server started before each test. SongContentActivity
 * is opened for a record read by serial number from the goodnews.db database, and its title,
 * lyrics, details and title size are checked. Audio is checked with ShadowMediaPlayer media
 * registered for the track address. The sheet button starts SongImageActivity with the single and
 * mixed sheet addresses, and the viewer shows a toast once when a hymn has no sheet. Both screens
 * are recreated and must keep one fragment, and the playback release case is shared with
 * MissaContentActivityTest.
 */
package kr.or.zaltanix.goodnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.util.TypedValue;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.base.SearchFragmentTest;
import app.database.GospelDatabaseHelper;
import app.model.GospelRecord;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SongContentActivityTest {
    /**
     * The runner's application, cast to GoodnewsApplication, serves as the context for both the
     * database and the intents.
     */
    private final GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();

    /** Started inside the test, where Robolectric has made Conscrypt the TLS provider the server takes. */
    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    SongContentActivity open(int number) {
        return start(number).get();
    }

    /**
     * queryBySerial returns a map keyed by the serial as a string, so the number is converted
     * before the lookup; the record found is passed through putSongExtra and the activity is taken
     * through setup.
     */
    ActivityController<SongContentActivity> start(int number) {
        GospelRecord song = (GospelRecord) GospelDatabaseHelper.getInstance(app, "goodnews.db")
                .queryBySerial(number).get(String.valueOf(number));
        return Robolectric.buildActivity(SongContentActivity.class,
                SongContentActivity.putSongExtra(new Intent(app, SongContentActivity.class), song)).setup();
    }

    /**
     * Reads a TextView's text by id from any activity; being static and package-visible, it is
     * open to the other tests in the package.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void hymnPageShowsNumberedTitleLyricsAndDetails() {
        SongContentActivity activity = open(1);
        // The title is the number, a dot and the name with no space, while the verses keep a space
        // after their numbers and are separated by a blank line.
        assertEquals("1.아침 햇살 속에", text(activity, R.id.title));
        assertEquals("1. 아침 햇살 속에 모여 한 목소리로 노래하네\n\n2. 먼 길을 걸어온 이들 이 자리에서 쉬어 가네",
                text(activity, R.id.content));
        assertEquals("■ 전례 : 연중\n■ 형식 : 입당\n■ 작곡 : 김예시\n■ 작사 : 이예시\n", text(activity, R.id.auth));
        // The title size must equal 26dp converted to pixels for the test display, within 0.01.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, app.getResources().getDisplayMetrics()),
                ((TextView) activity.findViewById(R.id.title)).getTextSize(), 0.01f);
    }

    @Test
    public void sheetViewerSaysOnceWhenAHymnHasNoSheet() {
        // Hymn 27 has no sheet, so opening the viewer shows one toast, and choosing radioButton2
        // shows a second message about the mixed sheet.
        SongContentActivity activity = open(27);
        activity.findViewById(R.id.actionBarRefresh).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongImageActivity.class.getName(), next.getComponent().getClassName());

        SongImageActivity sheet = Robolectric.buildActivity(SongImageActivity.class, next).setup().get();
        // Exactly one toast shows that the missing sheet is reported once, not once per step of
        // setup.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("해당 곡은 악보가 제공되지 않습니다..", ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.radioButton2).performClick();
        assertEquals("해당 곡은 혼성악보가 제공되지 않습니다..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hymnAudioPlaysUntilTheTrackEndsAndTheViewerGetsTheSheets() throws Exception {
        // Registers a 3000 ms track with no preparation delay for the address the page plays, so
        // ShadowMediaPlayer can prepare and run it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://files.example/hymn/001.mp3"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        SongContentActivity activity = open(1);
        // The play controls are clicked only once tabArea has become visible.
        MainTabs.await(() -> activity.findViewById(R.id.tabArea).getVisibility() == View.VISIBLE);
        CheckBox play = activity.findViewById(R.id.audio_button);
        activity.findViewById(R.id.btnSoriMissa).performClick();
        assertTrue(play.isChecked());
        // Four seconds of main-looper time runs past the end of the 3000 ms track, and the play
        // box must be unchecked afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(play.isChecked());

        activity.findViewById(R.id.actionBarRefresh).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://img.service.example/hymn/001_single.png", next.getStringExtra("singleImgURL"));
        assertEquals("https://img.service.example/hymn/001_mixed.png", next.getStringExtra("conImgURL"));
        Robolectric.setupContentProvider(PicassoProvider.class); // as the manifest has Android start it
        SongImageActivity sheet = Robolectric.buildActivity(SongImageActivity.class, next).setup().get();
        // No toast here, since hymn 1 has both sheet addresses.
        assertEquals(0, ShadowToast.shownToastCount());
        ImageView viewer = sheet.findViewById(R.id.viewer);
        // Picasso hands its finished pictures over in batches, 200 ms apart on its own clock.
        MainTabs.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return viewer.getDrawable() != null;
        });
    }

    @Test
    public void hymnAudioPreparesAsideStopsOnATrackWithNoStreamAndARebuiltPageReleasesIt() throws Exception {
        // This time preparation takes 2000 ms of the shadow player's clock before the track is
        // ready.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://files.example/hymn/001.mp3"),
                new ShadowMediaPlayer.MediaInfo(3000, 2000));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer the page creates; the list is passed with the controller to
        // the shared check in MissaContentActivityTest.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // the accompaniment has no stream here
        MissaContentActivityTest.playPreparesAsideAndARebuiltPageReleasesIt(start(1), players);
    }

    @Test
    public void rebuiltSheetViewerKeepsOneSheetWithItsAddresses() {
        Robolectric.setupContentProvider(PicassoProvider.class); // as the manifest has Android start it
        // An empty conImgURL leaves only the single sheet, and no toast after recreation shows
        // that an empty mixed address alone does not bring up the missing-sheet message.
        Intent intent = new Intent(app, SongImageActivity.class)
                .putExtra("singleImgURL", "https://img.service.example/hymn/001_single.png").putExtra("conImgURL", "");
        ActivityController<SongImageActivity> sheet = Robolectric.buildActivity(SongImageActivity.class, intent).setup();
        sheet.recreate();
        assertEquals(1, sheet.get().getSupportFragmentManager().getFragments().size());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
