package app.parish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.holyplace.OrgWebViewActivity;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ParishListFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void holyPlacesSearchAndOpenTheirPage() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ParishListFragment tab = ParishListFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = tab.getView().findViewById(R.id.listView);
        MainTabs.await(() -> list.getCount() == 4);
        assertEquals(4, list.getCount());

        activity.sendBroadcast(new Intent(ParishListFragment.SEARCH_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.searchArea).getVisibility());
        SearchView search = tab.getView().findViewById(R.id.text);
        search.setQuery("바람재", false);
        MainTabs.await(() -> list.getCount() == 1);
        assertEquals("바람재", ((ParishItem) list.getItemAtPosition(0)).getTitle());
        search.setQuery("바", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getCount());
        search.setQuery("없는곳", false);
        MainTabs.await(() -> list.getCount() == 0);
        assertEquals(0, list.getCount());

        search.setQuery("바람재", false);
        MainTabs.await(() -> list.getCount() == 1);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        list.performItemClick(null, 0, 0);
        assertEquals("네트워크 연결이 필요합니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);
        list.performItemClick(null, 0, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrgWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://web.parishinfo.example/app/sa_ho/list/view.asp?menugubun=holyplace&ctxtOrgNum=1204",
                page.getStringExtra("url"));
        assertEquals("1204", ((ParishItem) page.getParcelableExtra("item")).getOrgNum());
    }
}
