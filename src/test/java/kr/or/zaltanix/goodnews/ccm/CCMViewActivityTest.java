/*
 * Robolectric tests for the song page, which loads a web page for the song's seq and plays the
 * song's mp3 through a checkbox that drives a MediaPlayer held by the page's fragment. The open
 * helper registers a 3000 ms stream with a 500 ms preparation delay for each seq before building
 * the activity, so playback starts only after looper time passes. The tests cover buffering
 * without blocking, the checkbox clearing at the end of the track, release of the player on
 * destroy, a stream that cannot be opened, redirection of document links to viewer pages in both
 * the page and a popup, and a refusal toast from the play report.
 */
package kr.or.zaltanix.goodnews.ccm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

import stubs.StubServer;

import app.ccm.CcmSong;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.R;

@RunWith(RobolectricTestRunner.class)
public class CCMViewActivityTest {
    private static ActivityController<CCMViewActivity> open(int seq) throws Exception {
        String mp3 = "https://files.example/ccm/" + seq + ".mp3";
        // Each seq gets its own address, so media info registered for one test cannot serve
        // another.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(3000, 500));
        // The JSON holds only the fields the page reads: pc_seq, ccs_title and ccs_mp3.
        CcmSong song = new CcmSong(new JSONObject().put("pc_seq", seq).put("ccs_title", "빛의 노래").put("ccs_mp3", mp3));
        Intent intent = CCMViewActivity.withItem(new Intent(RuntimeEnvironment.getApplication(), CCMViewActivity.class), song);
        return Robolectric.buildActivity(CCMViewActivity.class, intent).setup();
    }

    private static MediaPlayer player(CCMViewActivity activity) {
        // The player belongs to the fragment found by its TAG, not to the activity.
        return ReflectionHelpers.getField(activity.getSupportFragmentManager().findFragmentByTag(CCMViewActivity.CCMViewFragment.TAG), "mediaPlayer");
    }

    @Test
    public void showsTheSongPageAndThePlayerStartsOnceBufferedStopsAtTheEndAndIsReleasedOnClose() throws Exception {
        ActivityController<CCMViewActivity> controller = open(9);
        CCMViewActivity activity = controller.get();
        WebView web = activity.findViewById(R.id.ccmWebView);
        // The page address carries seq 9 from the song.
        assertEquals("https://web.songs.example/app/sori/viewCCM.asp?app=goodnews&seq=9", shadowOf(web).getLastLoadedUrl());

        CheckBox play = activity.findViewById(R.id.audio_button);
        play.setChecked(true);
        assertTrue(play.isChecked());
        MediaPlayer player = player(activity);
        // The player is not playing right after the check and is playing one idle second later, so
        // the 500 ms preparation runs on the looper rather than inside the click.
        assertFalse(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five more seconds pass the 3000 ms end of the track, and completion unchecks the box.
        assertFalse(play.isChecked());

        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void aStreamThatCannotBeOpenedLeavesPlayUncheckedAndThePlayerReady() throws Exception {
        // EMULATE makes calls made in a wrong state act as they would on a device instead of
        // throwing out of the test, so what is checked is how the activity handles the failure.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        CCMViewActivity activity = open(8).get();
        // The exception is registered after the page is open, so only the later attempt to open
        // seq 8 fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource("https://files.example/ccm/8.mp3"), new IOException("no stream"));
        CheckBox play = activity.findViewById(R.id.audio_button);
        play.setChecked(true);
        // The check is undone within the click when the stream cannot be opened.
        assertFalse(play.isChecked());
        shadowOf(Looper.getMainLooper()).idle();
        // IDLE shows the player is back in its starting state and can take a new source.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player(activity)).getState());
    }

    @Test
    public void documentLinksOpenOnlyInTheirViewerAndAPopupWindowIsShownUntilItCloses() throws Exception {
        WebView web = open(7).get().findViewById(R.id.ccmWebView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The pdf link is taken over (true), and the view loads a document viewer address built
        // from it instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://files.example/score.pdf"));
        assertEquals("https://docs.google.com/viewer?url=https://files.example/score.pdf", shadowOf(web).getLastLoadedUrl());
        // Office formats such as docx go to a different viewer than pdf.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://files.example/score.docx"));
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=https://files.example/score.docx", shadowOf(web).getLastLoadedUrl());

        WebView popup = MainTabs.popUp(web);
        // A parent shows the popup was added to the view tree.
        assertNotNull(popup.getParent());
        // Document links in the popup show their viewer in the popup, not in the page under it.
        assertTrue(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "https://files.example/lyrics.pdf"));
        assertEquals("https://docs.google.com/viewer?url=https://files.example/lyrics.pdf", shadowOf(popup).getLastLoadedUrl());
        assertTrue(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "https://files.example/lyrics.pptx"));
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=https://files.example/lyrics.pptx", shadowOf(popup).getLastLoadedUrl());
        // Closing through the chrome client must remove the popup from its parent.
        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        assertNull(popup.getParent());
    }

    @Test
    public void eachPlayIsReportedAndARefusalShown() throws Exception {
        // Seq 999 is a song the play report refuses; the toast is awaited for up to 10000 ms
        // because the report's answer arrives later.
        StubServer.start();
        ((CheckBox) open(999).get().findViewById(R.id.audio_button)).setChecked(true);
        assertTrue(MainTabs.await(() -> "곡을 찾을 수 없습니다.".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
