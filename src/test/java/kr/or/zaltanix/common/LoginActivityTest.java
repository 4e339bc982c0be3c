/*
 * Logs in through LoginActivity against StubServer and checks the outcomes. On success the profile
 * and token land in preferences and the menu opens. On a wrong password or a timed-out request, a
 * failure dialog shows and the screen stays open. It also checks where the screen's other buttons
 * lead. Replies arrive in the background, so each test waits on an observable result before
 * asserting.
 */
package kr.or.zaltanix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.NoCache;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.GoodnewsEventWebViewActivity;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.MenuActivity;
import kr.or.zaltanix.goodnews.R;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();

    /**
     * Started once for the class, before any activity sends its request.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Fills both fields and presses the login button. The reply comes later, so callers must wait
     * before checking the result.
     */
    private LoginActivity logIn(String id, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.idText)).setText(id);
        ((EditText) activity.findViewById(R.id.passwordText)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        return activity;
    }

    @Test
    public void loginStoresTheProfileAndTokenAndOpensTheMenuAndTheLinksOpenTheirPages() throws Exception {
        LoginActivity activity = logIn("haneul", "haneul1234");
        // The activity finishes only after a successful reply has been handled, so this wait marks
        // the end of the login.
        MainTabs.await(activity::isFinishing);
        // The stored token differs from anything the test sent; it comes from the reply.
        assertEquals("tk-haneul-2", app.getPreference("goodnewsToken"));
        assertEquals("김하늘", app.getPreference("MyName"));
        assertEquals("haneul", app.getPreference("MyMember"));
        assertEquals("9001", app.getPreference("MyUID"));
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A fresh screen, since the first one has finished.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.registerButton).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(again).getNextStartedActivity().getAction());
        again.findViewById(R.id.btn_find_id_pw).performClick();
        Intent find = shadowOf(again).getNextStartedActivity();
        assertEquals(GoodnewsEventWebViewActivity.class.getName(), find.getComponent().getClassName());
        assertEquals("https://event.portal.example/findidpw.asp", find.getStringExtra("url"));
        again.findViewById(R.id.guestLogin).performClick();
        // Logging in as a guest just closes the screen, with no request awaited.
        assertTrue(again.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheFailureAndStoresNothing() throws Exception {
        LoginActivity activity = logIn("haneul", "wrong");
        MainTabs.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("로그인에 실패하였습니다.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // An unset preference reads as an empty string, so these show that nothing was stored.
        assertEquals("", app.getPreference("goodnewsToken"));
        assertEquals("", app.getPreference("MyMember"));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aLoginRequestThatTimesOutShowsTheFailure() throws Exception {
        // Every request through this queue fails with a TimeoutError, and NoCache keeps any cached
        // reply from answering instead.
        RequestQueue timingOut = new RequestQueue(new NoCache(), request -> { throw new TimeoutError(); });
        timingOut.start();
        // Swaps the application's queue so that the login request goes through the failing one.
        ReflectionHelpers.setField(app, "requestQueue", timingOut);
        LoginActivity activity = logIn("haneul", "haneul1234");
        MainTabs.await(() -> ShadowDialog.getLatestDialog() != null);
        // Stops the queue's worker threads now that the failure has been shown.
        timingOut.stop();
        assertEquals("로그인에 실패하였습니다.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(!activity.isFinishing());
    }
}
