/*
 * Checks the holy place web screen: the page URL taken from the "url" extra loads with the member
 * cookie set, the page's JavaScript bridge can open a photo upload page, and popup windows the
 * page opens are attached and later removed. Both tests open the screen through open(), which
 * first makes ActivityManager report a task rooted at MainActivity and then builds
 * OrgWebViewActivity. The member id comes from the "MyMember" preference, and popups are created
 * with MainTabs.popUp and closed through the chrome client's onCloseWindow.
 */
package kr.or.zaltanix.goodnews.holyplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import app.parish.ParishItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.MainActivity;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class OrgWebViewActivityTest {

    /** Opens the page as the app does while MainActivity runs. */
    static OrgWebViewActivity open(Intent intent) {
        GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        // The shadow now reports a single running task whose base activity is MainActivity, which
        // is the situation the screen sees when it is launched from inside the app.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // setClass overrides any component on the intent, so callers pass a bare Intent that
        // carries only extras.
        return Robolectric.buildActivity(OrgWebViewActivity.class, intent.setClass(app, OrgWebViewActivity.class)).setup().get();
    }

    @Test
    public void portalPageLoadsWithTheCookieAndItsBridgeAndPopupsWork() throws Exception {
        GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();
        // The member id stored here is the value expected later in the gnmemberid cookie for the
        // page URL.
        app.putPreference("MyMember", "haneul");
        String url = "https://board.portal.example/holyplace/1201";
        OrgWebViewActivity screen = open(new Intent()
                .putExtra("title", "푸른언덕").putExtra("url", url)
                .putExtra("item", new ParishItem(new JSONObject("{\"orgnum\":\"1201\",\"TITLE\":\"푸른언덕\"}"))));
        WebView web = screen.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The check uses contains, because the cookie string for a URL may also hold other
        // cookies.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("gnmemberid=haneul"));

        // OrgJsInterface is an inner class and needs an outer instance, hence screen.new. Calling
        // callPhotoWrite must start WebViewActivity titled with the item title followed by " 사진
        // 등록".
        screen.new OrgJsInterface(screen).callPhotoWrite();
        Intent photo = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("푸른언덕 사진 등록", photo.getStringExtra("title"));

        WebView popup = MainTabs.popUp(web);
        assertNotNull(popup);
        // The popup is added as a child of the page's own WebView, not of the activity content.
        assertSame(web, popup.getParent());
    }

    @Test
    public void aPopupThatClosesIsTakenOffThePage() throws Exception {
        OrgWebViewActivity screen = open(new Intent().putExtra("url", "https://board.portal.example/holyplace/1201"));
        WebView web = screen.findViewById(R.id.webview);
        WebView popup = MainTabs.popUp(web);
        // Closing goes through the chrome client exactly as the page would close the window, and
        // the popup must then have no parent.
        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        assertNull(popup.getParent());
    }
}
