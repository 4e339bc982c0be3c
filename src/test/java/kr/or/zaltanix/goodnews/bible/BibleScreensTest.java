/*
 * Robolectric tests that drive the Bible screens: the book index with its tabs, the chapter grid
 * it opens, the verse page with its navigation, sharing, sound, login and bookmark controls, and
 * the bookmark screen. Each test builds its activity from an intent made by the activity's own
 * helper, acts through views, and reads results back from the application's stored values and
 * preferences and from the shadow activity's result codes and started intents. The @Before step
 * clears the database helper singleton and calls StubServer.start(), so every test begins from the
 * same state. Values that arrive after background work are polled with MainTabs.await.
 */
package kr.or.zaltanix.goodnews.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import app.bible.BibleIndexData;
import app.database.GospelDatabaseHelper;
import kr.or.zaltanix.common.LoginActivity;
import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.R;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BibleScreensTest {
    private final GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();
    /**
     * Shared book fixture with code 101 and 50 chapters; the index test expects its title, the
     * "50장" count and code 101 back from the screens, and the bookmark test passes it as the
     * "item" extra.
     */
    private final BibleIndexData genesis = new BibleIndexData(101, "구약", "오경", "창세", "창세기", 50, 0, "창", 101, "OT", 1, 1);

    @Before
    public void freshDatabaseHelper() throws Exception {
        // The helper is a process-wide singleton; each test has its own data directory.
        Field instance = GospelDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A static field takes null as its target, so this clears the shared instance and the next
        // use of the helper has to build a new one for this test.
        instance.set(null, null);
        StubServer.start();
    }

    /**
     * Casts without checking, so the id must name a TextView inside that row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void indexTabsListBooksAndAChapterTapSavesItAndClosesBothScreens() {
        Intent start = BibleListActivity.withItem(new Intent(app, BibleListActivity.class), genesis);
        BibleListActivity index = Robolectric.buildActivity(BibleListActivity.class, start).setup().get();
        ListView books = index.findViewById(R.id.listView);
        // Building the row straight from the adapter checks its binding without needing a laid-out
        // list.
        View first = books.getAdapter().getView(0, null, books);
        assertEquals("창세기", text(first, R.id.title));
        assertEquals("50장", text(first, R.id.content));
        // The first book matches the book in the intent, and it is expected in the select_index
        // colour.
        assertEquals(app.getResources().getColor(R.color.select_index), ((TextView) first.findViewById(R.id.title)).getCurrentTextColor());

        TabLayout tabs = index.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        // The fourth tab lists the same books under other names, so the first item reads
        // "Genesis"; tab 0 is selected again so the click below works on the first list.
        tabs.getTabAt(3).select();
        assertEquals("Genesis", ((BibleIndexData) books.getItemAtPosition(0)).getName());
        tabs.getTabAt(0).select();

        // Clicking the first book starts the chapter screen for a result, and the captured intent
        // is used to build that screen.
        shadowOf(books).performItemClick(0);
        ShadowActivity.IntentForResult chapters = shadowOf(index).getNextStartedActivityForResult();
        BibleChapterActivity chapter = Robolectric.buildActivity(BibleChapterActivity.class, chapters.intent).setup().get();
        GridView grid = chapter.findViewById(R.id.gridView);
        assertEquals(50, grid.getCount());
        // Position 2 is the third cell, so the saved chapter is 3: grid positions start at 0 while
        // chapters start at 1.
        shadowOf(grid).performItemClick(2);
        assertEquals(101, app.getBibleCode());
        assertEquals(3, app.getBibleChapter());
        // 11 is the code the chapter screen returns on a chosen chapter; feeding the same code to
        // the index below checks that the index passes it on and finishes as well.
        assertEquals(11, shadowOf(chapter).getResultCode());
        assertTrue(chapter.isFinishing());

        shadowOf(index).receiveResult(chapters.intent, 11, null);
        assertEquals(11, shadowOf(index).getResultCode());
        assertTrue(index.isFinishing());
    }

    @Test
    public void versePageShowsRelatedVersesStepsSharesAndOffersLoginWhenLoggedOut() {
        Intent start = BibleJeolActivity.withSeqId(new Intent(app, BibleJeolActivity.class), "84815");
        BibleJeolActivity page = Robolectric.buildActivity(BibleJeolActivity.class, start).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.read_content)).getText().toString().startsWith("처음에"));
        ListView related = page.findViewById(R.id.read_other_bible);
        // Three related rows are expected for this verse, with the Korean version first and the
        // English one third.
        assertEquals(3, related.getCount());
        assertEquals("[성경]창세기 1,1", ((Map) related.getItemAtPosition(0)).get("kwon"));
        assertEquals("[NAB]Genesis 1,1", ((Map) related.getItemAtPosition(2)).get("kwon"));

        // Forward moves to the next seq id and stores it under MyBIBLEID, so 84815 becomes 84816.
        page.findViewById(R.id.bible_forward_button_area).performClick();
        assertTrue(text(page.findViewById(android.R.id.content), R.id.read_content).startsWith("어둠"));
        assertEquals("84816", app.getPreference("MyBIBLEID"));

        page.findViewById(R.id.bible_share_button_area).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the book name followed by the current verse, so it reflects the verse
        // reached by the step forward.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("창세기 어둠"));

        // With no MyUID stored, the second action bar menu shows the login label and opens
        // LoginActivity.
        TextView login = page.findViewById(R.id.actionBarTextMenu2);
        assertEquals("로그인", login.getText().toString());
        login.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSoundButtonBuffersWithoutBlockingPlaysAgainOnTheNextVerseAndClosingReleasesThePlayer() throws Exception {
        // The shadow player can prepare only addresses registered like this: 60000 ms long with a
        // 1000 ms preparation delay, which is why one idle second passes before playing is
        // checked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://files.example/bible/101_1.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 1000));
        app.putPreference("MyUID", "9001");
        Intent start = BibleJeolActivity.withSeqId(new Intent(app, BibleJeolActivity.class), "84815");
        ActivityController<BibleJeolActivity> controller = Robolectric.buildActivity(BibleJeolActivity.class, start).setup();
        BibleJeolActivity page = controller.get();
        View sound = page.findViewById(R.id.bible_sound_button_area);
        // The press waits for the private hasSoriAudio flag, so it happens only after the page
        // knows the verse has audio.
        MainTabs.await(() -> ReflectionHelpers.<Boolean>getField(page, "hasSoriAudio"));
        sound.performClick();
        MediaPlayer player = ReflectionHelpers.getField(page, "mediaPlayer");
        // Right after the press the player is still preparing, which shows the click returned
        // without waiting for the stream.
        assertFalse(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.isPlaying());

        page.findViewById(R.id.bible_forward_button_area).performClick();
        MainTabs.await(() -> ReflectionHelpers.<Boolean>getField(page, "hasSoriAudio"));
        sound.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The player object read before the step forward is the one playing now, so one player
        // serves every verse.
        assertTrue(player.isPlaying());
        // played to its end, the next press plays the verse again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Sixty idle seconds pass the end of the 60000 ms track, so the player reports not
        // playing.
        assertFalse(player.isPlaying());
        sound.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.isPlaying());

        controller.pause().stop().destroy();
        // Destroying the activity must release the player; END is the state a released shadow
        // player reports.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void previousAtTheFirstVerseOfABookOnlyTellsSo() {
        // 84814 is used here as the first verse of a book: back only shows a toast and leaves
        // MyBIBLEID as it was.
        Intent start = BibleJeolActivity.withSeqId(new Intent(app, BibleJeolActivity.class), "84814");
        BibleJeolActivity page = Robolectric.buildActivity(BibleJeolActivity.class, start).setup().get();
        page.findViewById(R.id.bible_back_button_area).performClick();
        assertEquals("처음입니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("84814", app.getPreference("MyBIBLEID"));
    }

    @Test
    public void bookmarkScreenOpensWithItsBook() {
        // This screen reads the book from the plain "item" extra, with no helper.
        Intent start = new Intent(app, BibleBookmarkActivity.class).putExtra("item", genesis);
        BibleBookmarkActivity screen = Robolectric.buildActivity(BibleBookmarkActivity.class, start).setup().get();
        assertEquals("창세기", ((TextView) screen.findViewById(R.id.actionBarTitle)).getText().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void loggedInTheVersePageShowsBookmarkAndSharingOnceAndTogglesTheBookmark() throws Exception {
        // A stored MyUID and MyName make the second menu show the name instead of the login label.
        app.putPreference("MyUID", "9001");
        app.putPreference("MyName", "김하늘");
        Intent start = BibleJeolActivity.withSeqId(new Intent(app, BibleJeolActivity.class), "84815");
        BibleJeolActivity page = Robolectric.buildActivity(BibleJeolActivity.class, start).setup().get();
        assertEquals("김하늘", ((TextView) page.findViewById(R.id.actionBarTextMenu2)).getText().toString());
        TextView content = page.findViewById(R.id.read_content);
        int marked = app.getResources().getColor(R.color.bookmark);
        // The bookmark colour is set after a background load, so it is awaited rather than
        // asserted at once.
        MainTabs.await(() -> content.getCurrentTextColor() == marked);
        ListView sharing = page.findViewById(R.id.read_with_gospel);
        // The sleep and one idle give the sharing list's load time to post its result; one row is
        // expected.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sharing.getCount());

        // Each press toggles the bookmark: the text turns black when it is removed and takes the
        // bookmark colour again when it is added back.
        page.findViewById(R.id.bible_bookmark_button_area).performClick();
        int black = app.getResources().getColor(R.color.black);
        MainTabs.await(() -> content.getCurrentTextColor() == black);
        page.findViewById(R.id.bible_bookmark_button_area).performClick();
        MainTabs.await(() -> content.getCurrentTextColor() == marked);
    }
}
