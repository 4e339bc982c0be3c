/*
 * Tests the network tasks against StubServer and, in one case, a connection that returns a fixed
 * body. The cases are the diocese list loaded at app start, the splash ad and member church chosen
 * from the IntroTask answer, an intro answer holding only an AD array, and a board search whose
 * keyword contains a space. Each asynchronous result is awaited with MainTabs.await before any
 * assertion. Preferences saved on the shared app field shape the requests that the tasks then
 * send.
 */
package app.net.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.squareup.picasso.PicassoProvider;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.model.Advertisement;
import app.model.Bulletin;
import kr.or.zaltanix.goodnews.AdActivity;
import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.MenuActivity;
import kr.or.zaltanix.goodnews.R;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkTasksTest {
    /**
     * Robolectric builds a fresh application for each test, so values saved with saveDioceseId or
     * putPreference do not carry over between tests.
     */
    private final GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void appStartLoadsTheDiocesesAndKeepsTheChosenOne() throws Exception {
        // GoodnewsApplication.onCreate ran DioceseListTask for the default diocese, SE.
        MainTabs.await(() -> !app.getDioceseInfo().getGyoCode().isEmpty());
        // 11 is the gyo code the loaded list gives for SE; the stored list must also contain
        // another diocese's name, showing the whole answer was kept and not just the chosen entry.
        assertEquals("11", app.getDioceseInfo().getGyoCode());
        assertEquals("SE", app.getDioceseId());
        assertTrue(app.getSharedPreferences(NetworkTask.prefsName, 0).getString(DioceseListTask.prefName, "").contains("인천교구"));
    }

    @Test
    public void splashShowsTheDiocesesAdAndMovesToTheMembersChurch() throws Exception {
        // Diocese, member and UID are stored before the activity is built, so the intro request it
        // sends is for IC and names this member.
        app.saveDioceseId("IC");
        app.putPreference("MyMember", "bada");
        app.putPreference("MyUID", "9002");
        Robolectric.setupContentProvider(PicassoProvider.class); // as the manifest has Android start it
        AdActivity activity = Robolectric.buildActivity(AdActivity.class,
                new Intent().putExtra("push_url", "https://events.example/p")).setup().get();
        // Advances the clock 1.5 s so the splash's delayed work runs; the ad view's tag is later
        // set to the loaded Advertisement.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        ImageView ad = activity.findViewById(R.id.ad);
        MainTabs.await(() -> ad.getTag() != null);
        assertEquals("https://www.parish.example/ic", ((Advertisement) ad.getTag()).getLink());
        // The intro answer names the member's church; changeChurch fetches and keeps it.
        MainTabs.await(() -> "바다빛".equals(app.getChurchInfo().getTitle()));
        assertEquals("1004", app.getChurchInfo().getOrgNum());

        // Tapping the ad starts an intent whose data is the ad's link.
        ad.performClick();
        assertEquals("https://www.parish.example/ic", shadowOf(activity).getNextStartedActivity().getDataString());
        // Shown for its interval, 1.5 s, and half a second more; then the menu, with the push URL.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The push_url given to the splash is passed on to MenuActivity unchanged.
        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("https://events.example/p", menu.getStringExtra("push_url"));
    }

    @Test
    public void anIntroAnswerWithoutAResultObjectStillLoadsItsAds() {
        // A one-element array lets the anonymous subclass store the list from inside its method.
        final ArrayList<?>[] loaded = {null};
        IntroTask task = new IntroTask("SE", app) {
            public void onIntroLoaded(ArrayList list) { loaded[0] = list; }

            @Override
            public HttpURLConnection openConnection(String address) {
                return answering("{\"AD\":[{\"adyn\":\"Y\",\"interval\":\"2\",\"img\":\"https://img.service.example/ad/main.png\"}]}");
            }
        };
        // fetchIntro and deliverIntro are called directly on the test thread, so their results are
        // ready with no awaiting.
        task.deliverIntro(task.fetchIntro());
        assertEquals(1, loaded[0].size());
        // Without a result object, the Easter period is left as N.
        assertEquals("N", app.getEasterPeriod());
    }

    /** A connection whose server answers 200 with this body. */
    private static HttpURLConnection answering(String body) {
        // connect and disconnect do nothing, the response code is always 200, and every call to
        // getInputStream returns a fresh stream over the body's UTF-8 bytes.
        return new HttpURLConnection(null) {
            public void connect() { }
            public void disconnect() { }
            public boolean usingProxy() { return false; }
            public int getResponseCode() { return HTTP_OK; }
            public InputStream getInputStream() { return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)); }
        };
    }

    @Test
    public void aBoardSearchSendsItsKeywordWhole() throws Exception {
        List<Bulletin> found = new ArrayList<>();
        // The keyword 피정 신청 contains a space; the first board found must be 청년 피정 신청 안내, which
        // shows that the keyword reached the server as one phrase.
        new BoardListTask("SE", 1, "피정 신청", "notice") {
            @Override
            public void onBoardsLoaded(String diocese, int page, String boardType, ArrayList boards) {
                found.addAll(boards);
            }
        }.execute();
        MainTabs.await(() -> !found.isEmpty());
        assertEquals("청년 피정 신청 안내", found.get(0).getTitle());
    }
}
