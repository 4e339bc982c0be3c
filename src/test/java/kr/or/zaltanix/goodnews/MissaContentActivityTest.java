package kr.or.zaltanix.goodnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.model.Section;

@RunWith(RobolectricTestRunner.class)
public class MissaContentActivityTest {
    private final GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();

    /** A day as getMissaJsonBanner.asp lists it; there is no Devotion with id 4. */
    static Section day() throws Exception {
        return new Section(new JSONObject("{\"id\":\"77\",\"mday\":\"20261216\",\"gubun\":\"평일\","
                + "\"name1\":\"대림 제3주간 수요일\",\"name2\":\"2026년 12월 16일 수요일\",\"scope\":\"everyday\",\"data\":["
                + "{\"dgubun\":\"입당송\",\"dcont\":\"첫 줄^둘째 줄\",\"dgubunid\":\"5\"},"
                + "{\"dgubun\":\"복음\",\"dcont\":\"복음 본문\",\"dgubunid\":\"10\"}]}"));
    }

    MissaContentActivity open() throws Exception {
        return Robolectric.buildActivity(MissaContentActivity.class,
                MissaContentActivity.withItem(new Intent(app, MissaContentActivity.class), day())).setup().get();
    }

    static String text(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void showsTheDaysTextsUnderAHeaderScaledByTheFontSetting() throws Exception {
        app.saveFontSize(2);
        MissaContentActivity activity = open();
        assertEquals("12.16", ((TextView) activity.findViewById(R.id.mmdd)).getText().toString());
        assertEquals(" / Wednesday", ((TextView) activity.findViewById(R.id.week)).getText().toString());

        ListView list = activity.findViewById(R.id.listView);
        ListAdapter rows = list.getAdapter();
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
        assertEquals(6, tabs.getTabCount());
        ShadowWebView web = shadowOf((WebView) html.findViewById(R.id.webView));
        String page = web.getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("미사통상문 <br>대림 제3주간 수요일"));
        assertTrue(page.contains("첫 줄<br>둘째 줄"));
        assertFalse(page.contains("DATA"));

        tabs.getTabAt(2).select();
        assertEquals("file:///android_asset/ordomissal.html#성찬전례", web.getLastLoadDataWithBaseURL().baseUrl);
    }
}
