/*
 * Tests the holy-place list tab, ParishListFragment, against StubServer. The cases are the first
 * load, the search bar opened by a SEARCH_ACTION broadcast, paging with a small page size, retries
 * after offline or failed requests, rebuilt views and recycled rows. The answered and failed
 * helpers tie each step to one finished request on the application's Volley queue, so that
 * assertions run only after its response is handled. failed makes that request fail by routing
 * connections through a proxy that cannot reach the server. host writes the private pageSize
 * before the view is created, so the very first request already uses it.
 */
package app.parish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.RequestQueue;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.holyplace.OrgWebViewActivity;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ParishListFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class; the tab's list and search requests are answered by it.
        StubServer.start();
    }

    @Before
    public void pictures() {
        Robolectric.setupContentProvider(PicassoProvider.class); // as the manifest has Android start it
    }

    @Test
    public void holyPlacesSearchAndOpenTheirPage() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ParishListFragment tab = ParishListFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = tab.getView().findViewById(R.id.listView);
        // With the default page size, all four holy places arrive in the first page.
        MainTabs.await(() -> list.getCount() == 4);
        assertEquals(4, list.getCount());

        // sendBroadcast only queues the delivery on the main looper, so the looper is idled before
        // the search area is checked.
        activity.sendBroadcast(new Intent(ParishListFragment.SEARCH_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.searchArea).getVisibility());
        SearchView search = tab.getView().findViewById(R.id.text);
        // A query is searched as it is set, without submitting it; 바람재 matches exactly one place.
        search.setQuery("바람재", false);
        MainTabs.await(() -> list.getCount() == 1);
        assertEquals("바람재", ((ParishItem) list.getItemAtPosition(0)).getTitle());
        // The shorter query 바 still leaves one row, checked after only a looper idle.
        search.setQuery("바", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getCount());
        // A query with no match empties the list.
        search.setQuery("없는곳", false);
        MainTabs.await(() -> list.getCount() == 0);
        assertEquals(0, list.getCount());

        search.setQuery("바람재", false);
        MainTabs.await(() -> list.getCount() == 1);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // A click with a null view still reaches the item click listener, which checks the network
        // first: offline it shows the toast and starts nothing.
        list.performItemClick(null, 0, 0);
        assertEquals("네트워크 연결이 필요합니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);
        list.performItemClick(null, 0, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrgWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL carries the place's orgnum 1204 as ctxtOrgNum, and the same ParishItem
        // travels with it.
        assertEquals("https://web.parishinfo.example/app/sa_ho/list/view.asp?menugubun=holyplace&ctxtOrgNum=1204",
                page.getStringExtra("url"));
        assertEquals("1204", ((ParishItem) page.getParcelableExtra("item")).getOrgNum());
    }

    /** Shows the holy-place tab asking for pages of the given size. */
    private static ParishListFragment host(AppCompatActivity activity, int pageSize) {
        // pageSize is set by reflection before commitNow creates the view, so the first request
        // already uses it; with size 1, each scroll to the end asks for one more row.
        ParishListFragment tab = ParishListFragment.newInstance();
        ReflectionHelpers.setField(tab, "pageSize", pageSize);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    /** Runs step, then the main looper until the app's request queue has finished a request. */
    public static void answered(Runnable step) throws InterruptedException {
        // Volley calls the listener for every request that finishes, whether it succeeded or
        // failed, so an error also counts as finished.
        AtomicInteger finished = new AtomicInteger();
        RequestQueue queue = ((GoodnewsApplication) RuntimeEnvironment.getApplication()).getRequestQueue();
        RequestQueue.RequestFinishedListener<Object> listener = request -> finished.incrementAndGet();
        // Registered before the step runs, so a request that finishes quickly is not missed;
        // removed afterwards so that listeners do not pile up on the shared queue.
        queue.addRequestFinishedListener(listener);
        step.run();
        // Only the first finished request is awaited; a step that sends two requests returns after
        // the first one.
        MainTabs.await(() -> finished.get() > 0);
        queue.removeRequestFinishedListener(listener);
    }

    /** As answered, with the server out of reach, so that the request fails. */
    public static void failed(Runnable step) throws InterruptedException {
        // The default selector is restored in finally, so later steps connect directly even if the
        // step throws.
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI goes through an HTTP proxy on port 9 of the host named by the
                // stub.started system property; the request is meant to fail there, so answered
                // returns when its error is handled.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(System.getProperty("stub.started"), 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            answered(step);
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    /**
     * Casts the row's item to ParishItem, so this helper only suits this fragment's adapter.
     */
    private static String title(ListView list, int row) {
        return ((ParishItem) list.getItemAtPosition(row)).getTitle();
    }

    @Test
    public void aPageNotLoadedOfflineOrOnAnErrorIsAskedForAgain() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With pageSize 1, the first answer gives one row.
        ListView list = host(activity, 1).getView().findViewById(R.id.listView);
        assertTrue(MainTabs.awaitCount(list, 1));
        // Neither the offline scroll nor the failing one adds a row, and each leaves the next page
        // to be asked for again; the third scroll, answered normally, adds 은행골 as row 2.
        MainTabs.offline(() -> MainTabs.scrollToEnd(list));
        failed(() -> MainTabs.scrollToEnd(list));
        answered(() -> MainTabs.scrollToEnd(list));
        assertEquals(2, list.getCount());
        assertEquals("은행골", title(list, 1));
    }

    @Test
    public void shortenedOrClosedSearchPagesOnFromWhatItShows() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ParishListFragment tab = host(activity, 1);
        ListView list = tab.getView().findViewById(R.id.listView);
        assertTrue(MainTabs.awaitCount(list, 1));
        activity.sendBroadcast(new Intent(ParishListFragment.SEARCH_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = tab.getView().findViewById(R.id.text);
        // The search for 바람재 is awaited; then shortening to 바 and scrolling must keep the one
        // match, with 바람재 still at row 0.
        answered(() -> search.setQuery("바람재", false));
        search.setQuery("바", false);
        answered(() -> MainTabs.scrollToEnd(list));
        assertEquals(1, list.getCount());
        assertEquals("바람재", title(list, 0));

        // A second SEARCH_ACTION closes the search, and the list goes back to the unfiltered
        // pages: one row with pageSize 1, 푸른언덕, then 은행골 after the next scroll.
        answered(() -> activity.sendBroadcast(new Intent(ParishListFragment.SEARCH_ACTION)));
        assertEquals(1, list.getCount());
        assertEquals("푸른언덕", title(list, 0));
        answered(() -> MainTabs.scrollToEnd(list));
        assertEquals("은행골", title(list, 1));
    }

    @Test
    public void aRebuiltViewGetsTheSearchBar() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ParishListFragment tab = host(activity, 15);
        // pageSize 15 loads all four rows in a single page.
        assertTrue(MainTabs.awaitCount(tab.getView().findViewById(R.id.listView), 4));
        FragmentManager fm = activity.getSupportFragmentManager();
        // Detach and attach destroy the view and build a new one, which sends a new request;
        // answered waits for it.
        fm.beginTransaction().detach(tab).commitNow();
        answered(() -> fm.beginTransaction().attach(tab).commitNow());
        shadowOf(Looper.getMainLooper()).idle();
        activity.sendBroadcast(new Intent(ParishListFragment.SEARCH_ACTION));
        // One delivery: the new view registers the receiver again, which a device keeps once.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // getView now returns the rebuilt view, whose search area must be the one made visible.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.searchArea).getVisibility());
    }

    @Test
    public void aRecycledRowWithoutAPictureShowsNone() throws Exception {
        ParishListFragment tab = ParishListFragment.newInstance();
        // PagingState and ParishAdapter are inner classes, so both are created with tab.new; the
        // fragment is never attached, and the adapter reads rows.items directly.
        ParishListFragment.PagingState rows = tab.new PagingState();
        rows.items.add(new ParishItem(new JSONObject("{\"TITLE\":\"푸른언덕\",\"imgURL\":\"https://img.service.example/p.png\"}")));
        rows.items.add(new ParishItem(new JSONObject("{\"TITLE\":\"은행골\"}")));
        ParishListFragment.ParishAdapter adapter = tab.new ParishAdapter(RuntimeEnvironment.getApplication(), rows);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        // The first row's imgURL gives the image a drawable; reusing that row view for the second
        // item, which has no imgURL, must clear the picture instead of keeping the old one.
        View row = adapter.getView(0, null, parent);
        ImageView image = row.findViewById(R.id.image);
        assertTrue(image.getDrawable() != null);
        adapter.getView(1, row, parent);
        assertNull(image.getDrawable());
    }
}
