/*
 * Drives WeeklyWebviewActivity with a Bulletin of two image pages built from JSON. screen() builds
 * the launch intent with putItem and sets the activity up. The tests page through it with the
 * forward and back buttons and with synthetic swipes. They read the page shown from the WebView
 * shadow's last loaded URL and the boundary messages from the latest alert dialog. The second test
 * also closes a popup window and recreates the screen after its page count is reset.
 */
package kr.or.zaltanix.goodnews.weekly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import bulletin.Bulletin;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.R;

@RunWith(RobolectricTestRunner.class)
public class WeeklyWebviewActivityTest {
    /**
     * screen() joins the two page URLs with ", " in the bulletin's Images field, and the page
     * shown is told by which of them was loaded last.
     */
    private static final String P1 = "https://files.example/weekly/p1.jpg", P2 = "https://files.example/weekly/p2.jpg";

    /**
     * Sends a down, one move at the midpoint and an up along y = 100, 20 ms apart. For example,
     * 600 to 100 moves 500 pixels leftwards, which the screen takes as the next page, while 100 to
     * 600 takes it back.
     */
    private static void swipe(WebView web, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    /**
     * Only the newest dialog counts, so each check must directly follow the action that should
     * raise it.
     */
    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static ActivityController<WeeklyWebviewActivity> screen() throws Exception {
        Bulletin item = new Bulletin(new JSONObject().put("Title", "5월 19일 주보").put("GyoguName", "서울대교구")
                .put("Images", P1 + ", " + P2));
        Intent intent = WeeklyWebviewActivity.putItem(new Intent(RuntimeEnvironment.getApplication(), WeeklyWebviewActivity.class), item);
        return Robolectric.buildActivity(WeeklyWebviewActivity.class, intent).setup();
    }

    @Test
    public void pagesByButtonsAndSwipesWithFirstAndLastAlerts() throws Exception {
        Activity activity = screen().get();
        WebView web = activity.findViewById(R.id.webView);
        assertEquals(P1, shadowOf(web).getLastLoadedUrl());
        // Back on the first page must raise the first-page alert instead of moving.
        activity.findViewById(R.id.backward_btn).performClick();
        assertEquals("첫장입니다.", alert());
        swipe(web, 600, 100);
        assertEquals(P2, shadowOf(web).getLastLoadedUrl());
        // Forward on the last page must raise the last-page alert and stay there.
        activity.findViewById(R.id.forword_btn).performClick();
        assertEquals("마지막입니다.", alert());
        swipe(web, 100, 600);
        assertEquals(P1, shadowOf(web).getLastLoadedUrl());
        // After swiping back, the forward button still moves, so buttons and swipes share one page
        // position.
        activity.findViewById(R.id.forword_btn).performClick();
        assertEquals(P2, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aClosedPopupLeavesTheScreenAndARecreatedScreenKeepsOnePageWithItsLastPage() throws Exception {
        ActivityController<WeeklyWebviewActivity> screen = screen();
        WebView web = screen.get().findViewById(R.id.webView);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // MainTabs.popUp opens a window from the page and attaches it to the screen; closing it
        // through the page's chrome client must detach it and destroy it.
        WebView popup = MainTabs.popUp(web);
        assertNotNull(popup.getParent());
        chrome.onCloseWindow(popup);
        assertNull(popup.getParent());
        assertTrue(shadowOf(popup).wasDestroyCalled());

        // as when the app's process was ended while the bulletin was open
        ReflectionHelpers.setStaticField(WeeklyWebviewActivity.WebPageFragment.class, "imageCount", 0);
        // Recreation runs with the page count at 0, so the screen has to get its two pages again
        // from its own restored state.
        screen.recreate();
        // Exactly one fragment must be attached, not the restored one plus a newly added one.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
        // Two forward clicks starting from page one show that both pages survived: the first
        // reaches page two, the second raises the last-page alert.
        screen.get().findViewById(R.id.forword_btn).performClick();
        screen.get().findViewById(R.id.forword_btn).performClick();
        assertEquals("마지막입니다.", alert());
    }
}
