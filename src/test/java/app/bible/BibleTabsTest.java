/*
 * Tests the Bible reader at pager position 4 and the Bible writing page at position 12. It covers
 * chapter navigation with alerts at a book's ends, playing a chapter's mp3, and search with a
 * two-letter minimum and marked hits. It also covers the recent-verse and bookmark actions, and
 * the server-backed chapter, bookmarks and search once a user id is stored. launch keeps the
 * ActivityController so tests can pause and resume the activity after writing preferences, which
 * makes the pages read them again. answered records request bodies from the app's Volley queue for
 * the paging and stale-search checks.
 */
package app.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.LoginWebViewActivity;
import kr.or.zaltanix.goodnews.MainActivity;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.WebViewActivity;
import kr.or.zaltanix.goodnews.bible.BibleJeolActivity;
import kr.or.zaltanix.goodnews.R;

@RunWith(RobolectricTestRunner.class)
public class BibleTabsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity host;
    private GoodnewsApplication app;

    @Before
    public void launch() throws Exception {
        // AsyncTask work runs on the calling thread as it is submitted, so the local chapter and
        // search results are in place when each call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = MainTabs.start();
        host = controller.get();
        app = (GoodnewsApplication) host.getApplication();
    }

    /** The Bible tab, once the user uid is logged in and its chapter of four verses came from the server. */
    private BibleViewFragment loggedIn(String uid) throws Exception {
        BibleViewFragment reader = MainTabs.show(host, 4, BibleViewFragment.class);
        app.putPreference("MyUID", uid);
        // The uid is written after the fragment exists, so the resume is what makes it load again.
        // The server's chapter has four verses, against seven in the saved one.
        controller.pause().resume();
        MainTabs.await(() -> reader.listView.getCount() == 4);
        return reader;
    }

    private static void idle() {
        // This runs posted main-thread work, such as broadcast delivery and queued clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestAlert() {
        // This is the message of the most recent alert dialog; it fails if none was shown.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void readerShowsTheSavedChapterAndStopsWithAnAlertAtEitherEnd() {
        BibleViewFragment reader = MainTabs.show(host, 4, BibleViewFragment.class);
        TextView title = host.findViewById(R.id.bibleKwonJang);
        assertEquals("[오경] 창세기 1", title.getText().toString());
        // The saved chapter shows seven verses, and the play button is visible for it.
        assertEquals(7, reader.listView.getCount());
        assertEquals(View.VISIBLE, reader.getView().findViewById(R.id.playBible).getVisibility());

        reader.backwardButton.performClick();
        // At chapter 1, backward stays put and shows the first-chapter alert.
        assertEquals("[창] 의 첫 장입니다.", latestAlert());
        reader.forwardButton.performClick();
        idle();
        assertEquals("[오경] 창세기 2", title.getText().toString());
        // Forward moves to chapter 2 and saves it as the current chapter.
        assertEquals(2, app.getBibleChapter());

        app.saveBibleCodeAndChapter(101, 50);
        reader.reloadContent();
        // With code 101 at chapter 50, forward must show the last-chapter alert and keep the
        // chapter at 50.
        reader.forwardButton.performClick();
        assertTrue(latestAlert().startsWith("[창] 의 마지막장입니다."));
        assertEquals(50, app.getBibleChapter());

        app.saveBibleCodeAndChapter(1, 1);
        reader.reloadContent();
        // Book code 1 hides the play button that code 101 shows.
        assertEquals(View.GONE, reader.getView().findViewById(R.id.playBible).getVisibility());
    }

    @Test
    public void playBuffersWithoutBlockingPlaysAgainAfterAChapterChangeAndClosingReleasesThePlayer() {
        for (int chapter = 1; chapter <= 2; chapter++) {
            String mp3 = "https://archive.bible-reader.example/mobile/bible/101/101_" + chapter + ".mp3";
            // Each chapter's mp3 gets a 60000 ms duration and a 1000 ms preparation delay.
            // Playback can then start only after the looper has been idled that long.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(60000, 1000));
        }
        BibleViewFragment reader = MainTabs.show(host, 4, BibleViewFragment.class);
        // The private player is read once. The later assertions need the reader to keep this same
        // instance across the chapter change.
        MediaPlayer player = ReflectionHelpers.getField(reader, "mediaPlayer");
        View play = reader.getView().findViewById(R.id.playBible);
        play.performClick();
        // Right after the click, preparation is still pending and the UI thread was not blocked
        // waiting for it.
        assertFalse(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.isPlaying());

        reader.forwardButton.performClick();
        // A chapter change stops playback until play is clicked again.
        assertFalse(player.isPlaying());
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.isPlaying());

        controller.pause().stop().destroy();
        // Destroying the activity must release the player into the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void searchNeedsTwoLettersAndAHitOpensItsChapterWithTheWordMarked() {
        BibleViewFragment reader = MainTabs.show(host, 4, BibleViewFragment.class);
        host.sendBroadcast(new Intent(BibleViewFragment.SEARCH_ACTION));
        idle();
        // The search broadcast must open the search area.
        assertEquals(View.VISIBLE, reader.getView().findViewById(R.id.searchArea).getVisibility());
        SearchView search = reader.getView().findViewById(R.id.text);
        search.setQuery("빛", false);
        idle();
        // A single-letter query starts no search, so the seven verses stay.
        assertEquals(7, reader.listView.getCount());

        search.setQuery("처음", false);
        idle();
        ListView list = reader.listView;
        // A two-letter query lists four hits.
        assertEquals(4, list.getCount());
        // The click goes to the row view from the adapter, so the handler must sit on the row
        // itself.
        list.getAdapter().getView(1, null, list).performClick();
        idle();
        assertEquals(View.GONE, reader.getView().findViewById(R.id.searchArea).getVisibility());
        assertEquals(101, app.getBibleCode());
        // The hit opens book 101, chapter 1, saves it, and closes the search area.
        assertEquals(1, app.getBibleChapter());
        View verse1 = list.getAdapter().getView(1, null, list);
        Spanned content = (Spanned) ((TextView) verse1.findViewById(R.id.content)).getText();
        // Verse row 1 must carry exactly one colour span over characters 0 to 2, the searched
        // word.
        assertEquals(1, content.getSpans(0, 2, ForegroundColorSpan.class).length);
    }

    @Test
    public void recentVerseOpensTheStoredVerseAndMyBookmarksNeedALogin() {
        BibleViewFragment reader = MainTabs.show(host, 4, BibleViewFragment.class);
        app.putPreference("MyBIBLEID", "84816");
        host.sendBroadcast(new Intent(BibleViewFragment.JEOL_ACTION));
        idle();
        Intent verse = shadowOf(host).getNextStartedActivity();
        assertEquals(BibleJeolActivity.class.getName(), verse.getComponent().getClassName());
        // The stored verse id is passed as "seqid" to BibleJeolActivity.
        assertEquals("84816", verse.getStringExtra("seqid"));

        reader.getView().findViewById(R.id.bookmark).performClick();
        // With no user id, bookmarks only show the login-needed toast.
        assertEquals("말씀누리 로그인이 필요합니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void writingLinksOpenTheirPagesOrTheLoginPageWhenLoggedOut() {
        View page = MainTabs.show(host, 12, BibleWriteFragment.class).getView();
        TextView welcome = page.findViewById(R.id.welcome);
        // Logged out, the welcome line asks for an account, and text13 opens the login page at the
        // auth URL.
        assertEquals("성경쓰기는 샘플 아이디가 필요합니다.", welcome.getText().toString());
        page.findViewById(R.id.text13).performClick();
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginWebViewActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("https://auth.example/", login.getStringExtra("url"));

        app.putPreference("MyUID", "9001");
        app.putPreference("MyName", "하늘");
        app.putPreference("MyMember", "haneul");
        // The resume makes the page reread the three preferences; the welcome line then combines
        // MyName and MyMember.
        controller.pause().resume();
        assertEquals("하늘(haneul)님 주님 안에서 행복한 시간 되세요", welcome.getText().toString());
        page.findViewById(R.id.text13).performClick();
        Intent write = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("NAB성경쓰기", write.getStringExtra("title"));
        // Logged in, the same link opens WebViewActivity with its own title and writing URL.
        assertEquals("https://portal.example/mobile/bible/ebibleApp/ebible.asp?app=sample&mn=3", write.getStringExtra("url"));
    }

    @Test
    public void loggedInTheChapterAndMyBookmarksComeFromTheServer() throws Exception {
        BibleViewFragment reader = loggedIn("9001");

        reader.getView().findViewById(R.id.bookmark).performClick();
        // User 9001 has two bookmarks, which replace the chapter rows.
        MainTabs.await(() -> reader.listView.getCount() == 2);
        View row = reader.listView.getAdapter().getView(0, null, reader.listView);
        // The time text is ten characters long, and the place text starts with the book and
        // chapter.
        assertEquals(10, ((TextView) row.findViewById(R.id.bmkTime)).getText().length());
        assertTrue(((TextView) row.findViewById(R.id.jangjeol)).getText().toString().startsWith("창세기 1,"));
    }

    @Test
    public void loggedInAnEmptyFirstPageOfBookmarksOrSearchHitsClearsTheRowsShown() throws Exception {
        BibleViewFragment reader = loggedIn("9002");
        reader.getView().findViewById(R.id.bookmark).performClick();
        // User 9002 has no bookmarks; the empty first page must clear the four verses rather than
        // leave them shown.
        MainTabs.await(() -> reader.listView.getCount() == 0);

        host.sendBroadcast(new Intent(BibleViewFragment.SEARCH_ACTION));
        idle();
        SearchView search = reader.getView().findViewById(R.id.text);
        search.setQuery("빛에", false);
        MainTabs.await(() -> reader.listView.getCount() == 1);
        search.setQuery("없는낱말", false);
        // A query with no hits must likewise empty the list after the one-hit query.
        MainTabs.await(() -> reader.listView.getCount() == 0);
    }

    /** The bodies of the requests to path answered from now on. */
    private List<String> answered(String path) {
        // The listener stays on the queue for the rest of the test. Only requests whose URL
        // contains path are kept, and getBody failures become AssertionErrors.
        List<String> bodies = new CopyOnWriteArrayList<>();
        app.getRequestQueue().addRequestFinishedListener(r -> {
            try {
                if (r.getUrl().contains(path)) bodies.add(new String(r.getBody(), "utf-8"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return bodies;
    }

    @Test
    public void loggedInABookmarkPageNotLoadedOfflineIsAskedForAgainAtTheNextScroll() throws Exception {
        BibleViewFragment reader = loggedIn("9001");
        reader.getView().findViewById(R.id.bookmark).performClick();
        MainTabs.await(() -> reader.listView.getCount() == 2);
        List<String> asked = answered("getBookmarkList");
        // Same pattern as the board lists. The offline scroll records nothing, and the next scroll
        // must ask for page=2.
        MainTabs.offline(() -> MainTabs.scrollToEnd(reader.listView));
        MainTabs.scrollToEnd(reader.listView);
        MainTabs.await(() -> asked.size() == 1);
        assertTrue(asked.get(0), asked.get(0).contains("page=2&"));
    }

    @Test
    public void loggedInHitsForAWordTheUserHasShortenedMeanwhileDoNotReplaceTheChapter() throws Exception {
        BibleViewFragment reader = loggedIn("9001");
        host.sendBroadcast(new Intent(BibleViewFragment.SEARCH_ACTION));
        idle();
        List<String> asked = answered("getBibleList");
        SearchView search = reader.getView().findViewById(R.id.text);
        search.setQuery("빛에", false);
        // The query is shortened to one letter, below the search minimum, before the two-letter
        // search answers. Only that one request finishes, and its hits must not replace the
        // chapter's four verses.
        search.setQuery("빛", false);
        MainTabs.await(() -> asked.size() == 1);
        assertEquals(4, reader.listView.getCount());
    }
}
