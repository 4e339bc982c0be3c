/*
 * Robolectric tests of MenuActivity: its grid of twenty cells, each of which selects a tab and
 * closes the open screens. They also cover the login label and event banner, both driven by
 * preferences, and the church button. A last test shows that the FinishOnExitActivity exit
 * broadcast finishes an open WebViewActivity.
 */
package kr.or.zaltanix.goodnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import kr.or.zaltanix.goodnews.church.GyoguSelectActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    private final GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();

    private MenuActivity open() {
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    @Test
    public void aCellSelectsItsTabAndClosesTheOpenScreens() {
        MenuActivity menu = open();
        GridView grid = menu.findViewById(R.id.gridView);
        assertEquals(20, grid.getAdapter().getCount());
        // Clicking cell 8 sends two broadcasts in this order: the page select with index 8, then
        // the exit action. Robolectric records broadcasts in send order, which is why index 0 and
        // index 1 are checked.
        grid.performItemClick(null, 8, 8);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(MainActivity.ACTION_PAGE_SELECT, sent.get(0).getAction());
        assertEquals(8, sent.get(0).getIntExtra("index", -1));
        assertEquals(FinishOnExitActivity.EXIT_ACTION, sent.get(1).getAction());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void loginStateEventBannerAndChurchButton() {
        TextView login = open().findViewById(R.id.login);
        assertEquals("로그인", login.getText().toString());

        // A stored name switches the label to the my-page text, and a non-empty DDAY shows the
        // event banner with its fixed label.
        app.putPreference("MyName", "요셉");
        app.putPreference("DDAY", "D-3");
        MenuActivity menu = open();
        assertEquals("마이페이지", ((TextView) menu.findViewById(R.id.login)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.eventgo).getVisibility());
        assertEquals("함께쓰기", ((TextView) menu.findViewById(R.id.tv_eventgo)).getText().toString());

        menu.findViewById(R.id.selectCatholic).performClick();
        assertEquals(GyoguSelectActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitBroadcastFinishesTheScreens() {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("title", "안내").putExtra("url", "https://terms.example/")).setup().get();
        // Receivers run only when the main looper is idled, so the page finishes only after the
        // idle.
        app.sendBroadcast(new Intent(FinishOnExitActivity.EXIT_ACTION));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }
}
