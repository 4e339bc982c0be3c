package webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.WebViewActivity;
import kr.or.zaltanix.goodnews.church.GyoguSelectActivity;

@RunWith(RobolectricTestRunner.class)
public class ChurchWebFragmentTest {

    static ChurchWebFragment host(AppCompatActivity activity) {
        ChurchWebFragment tab = ChurchWebFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    @Test
    public void withoutAChurchTheButtonStartsTheChoice() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChurchWebFragment tab = host(activity);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.noneArea).getVisibility());
        tab.getView().findViewById(R.id.selectChurch).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GyoguSelectActivity.class.getName(), started.intent.getComponent().getClassName());
    }

    @Test
    public void savedChurchPageReloadsOnHomeAndItsBridgeOpensPages() throws Exception {
        GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();
        app.getPreferences().edit()
                .putString("user_churchData", "{\"orgnum\":\"1004\",\"TITLE\":\"명동\",\"gubun1code\":\"10\"}").commit();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChurchWebFragment tab = host(activity);
        WebView web = tab.getView().findViewById(R.id.webView);
        String page = "https://app.parish.example/mobile/church/bondang_view.asp?app=goodnews&orgnum=1004&acting=job";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        web.loadUrl("https://app.parish.example/other");
        activity.sendBroadcast(new Intent(ChurchWebFragment.ACTION_DATA_HOME));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        tab.new JsBridge(activity).callPhotoWrite();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("명동 사진 등록", photo.getStringExtra("title"));
    }
}
