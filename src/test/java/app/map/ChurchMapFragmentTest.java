/*
 * Hosts ChurchMapFragment in a bare AppCompatActivity and checks the map it draws. The tests cover
 * the starting camera, the device position with its circle, and church and shrine markers loaded
 * from StubServer around the position and then around a moved camera. They also cover the info
 * window with its network check, and show that parsing a list again replaces the markers. The map
 * keeps its markers and circles in private lists, which field reads by reflection and which
 * churchOrgnums and titles build on. locateDeviceAt must run before hostMap, so that the fragment
 * finds the permission and a GPS fix when it starts.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.parish.ParishItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.map.OrgViewActivity;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChurchMapFragmentTest {
    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class; the fragment's church list requests are answered by it.
        StubServer.start();
    }

    /**
     * Collects the orgnum of each marker tagged with a ParishItem and skips the others, such as
     * the position marker; the TreeSet sorts and removes duplicates, so comparing with a TreeSet
     * of expected numbers ignores order.
     */
    static Set<String> churchOrgnums(GoogleMap map) throws Exception {
        Set<String> orgnums = new TreeSet<>();
        for (Marker m : ChurchMapFragmentTest.<List<Marker>>field(map, "markers")) {
            if (m.getTag() instanceof ParishItem) orgnums.add(((ParishItem) m.getTag()).getOrgNum());
        }
        return orgnums;
    }

    @Test
    public void churchesAroundThePositionThenAroundTheCameraCentre() throws Exception {
        locateDeviceAt(37.5636, 126.9869);
        ChurchMapFragment tab = hostMap(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        GoogleMap map = field(tab, "googleMap");
        // Polls until exactly four church markers exist, treating a reflection error as not yet;
        // markers are added only after the HTTP answer is handled.
        MainTabs.await(() -> {
            try { return churchOrgnums(map).size() == 4; } catch (Exception e) { return false; }
        });
        assertEquals(new TreeSet<>(Arrays.asList("1001", "1002", "1003", "1201")), churchOrgnums(map));
        for (Marker m : ChurchMapFragmentTest.<List<Marker>>field(map, "markers")) {
            if (m.getTag() instanceof ParishItem) {
                ParishItem item = (ParishItem) m.getTag();
                // Gubun code 10 appends 성당 to the title and any other code appends 성지, so TITLE 명동
                // with code 10 gives 명동 성당.
                assertEquals(item.getTitle() + ("10".equals(item.getGubunCode()) ? " 성당" : " 성지"), m.getTitle());
            }
        }

        // Moves the camera away from the device, so the near-search button searches around the
        // camera centre rather than the GPS fix; only 1005 is expected, so the earlier four
        // markers must be gone.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.2636, 127.0286), 14));
        tab.getView().findViewById(R.id.btnNearSearch).performClick();
        MainTabs.await(() -> {
            try { return churchOrgnums(map).size() == 1; } catch (Exception e) { return false; }
        });
        assertEquals(Collections.singleton("1005"), churchOrgnums(map));
    }

    /** Grants the location permission and has GPS report the given position. */
    public static Application locateDeviceAt(double latitude, double longitude) {
        // The same application object backs the activities built later, so the grant and the fix
        // apply to the fragment.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before the fix is simulated, so the provider the fragment asks for is on
        // and simulateLocation records the fix as its latest.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        return app;
    }

    /** Reads a field the stand-in map or the fragment keeps to itself. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses; the
        // unchecked cast means a wrong T fails where the caller uses the value, not here.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /**
     * Sets up a Picasso singleton for the info-window pictures, commits the fragment
     * synchronously, then alternates idling the main looper with short sleeps so that work on
     * other threads can post its results back.
     */
    static ChurchMapFragment hostMap(AppCompatActivity activity) throws InterruptedException {
        try {
            // setSingletonInstance throws IllegalStateException once a singleton exists in the
            // process, and the empty catch lets a later test reuse it.
            com.squareup.picasso.Picasso.setSingletonInstance(new com.squareup.picasso.Picasso.Builder(activity).build());
        } catch (IllegalStateException alreadySet) {
        }
        ChurchMapFragment tab = ChurchMapFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Twenty rounds of idle plus a 20 ms sleep give roughly 400 ms for background work to
        // finish and for its callbacks to run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return tab;
    }

    /**
     * Titles of all markers in the order of the markers list, including the position and
     * no-location markers.
     */
    static List<String> titles(GoogleMap map) throws Exception {
        List<String> titles = new ArrayList<>();
        for (Marker m : ChurchMapFragmentTest.<List<Marker>>field(map, "markers")) titles.add(m.getTitle());
        return titles;
    }

    @Test
    public void mapStartsAtTheDefaultCentreThenShowsThePositionAndItsCircle() throws Exception {
        // The position is set before the fragment exists, so the fix is already available when the
        // fragment starts.
        Application app = locateDeviceAt(37.5, 127.0);

        ChurchMapFragment tab = hostMap(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        GoogleMap map = field(tab, "googleMap");
        List<?> circles = field(map, "circles");
        // Waits for the single circle, which is drawn once the position is known; the titles are
        // read only after that.
        MainTabs.await(() -> !circles.isEmpty());
        List<String> titles = titles(map);
        // The first marker's title is the address getAddressFromLocation gives for the same
        // coordinates, and the no-location title must not appear.
        assertEquals(ChurchMapFragment.getAddressFromLocation(app, 37.5, 127.0), titles.get(0));
        assertFalse(titles.contains("위치정보 가져올 수 없음"));
        assertEquals(1, circles.size());
        // The camera ends on the device latitude rather than the default centre checked in the
        // next test.
        assertEquals(37.5, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void infoWindowShowsTheChurchAndItsTapNeedsTheNetwork() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChurchMapFragment tab = hostMap(activity);
        GoogleMap map = field(tab, "googleMap");
        // This test sets no position, so the only marker is the no-location one and the camera
        // stays at the default latitude 37.5632533.
        assertEquals(Collections.singletonList("위치정보 가져올 수 없음"), titles(map));
        assertEquals(37.5632533, map.getCameraPosition().target.latitude, 1e-9);
        // A hand-made marker tagged with a ParishItem goes through the fragment's info-window
        // adapter; the marker's infoWindow field holds the view that adapter built.
        Marker marker = map.addMarker(new MarkerOptions().title("명동 성당"));
        marker.setTag(new ParishItem(new JSONObject("{\"orgnum\":\"1004\",\"TITLE\":\"명동\",\"gubun1code\":\"10\","
                + "\"father\":\"김신부\",\"addr\":\"명동길 74\",\"missatime\":\"주일 10:00\",\"imgURL\":\"\"}")));
        marker.showInfoWindow();
        View window = field(marker, "infoWindow");
        assertEquals("명동 성당", ((TextView) window.findViewById(R.id.title)).getText().toString());
        assertEquals("명동길 74", ((TextView) window.findViewById(R.id.addr)).getText().toString());
        assertEquals("주일 10:00", ((TextView) window.findViewById(R.id.missatime)).getText().toString());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, onInfoWindowClick must show the toast and start nothing; the
        // previous network info is kept so it can be restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Drops intents recorded earlier, so the null check below concerns only this click.
        shadowOf(activity).clearNextStartedActivities();
        tab.onInfoWindowClick(marker);
        assertEquals("네트워크 연결이 필요합니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the network back, the same click opens OrgViewActivity carrying the marker's
        // ParishItem.
        shadowOf(cm).setActiveNetworkInfo(online);
        tab.onInfoWindowClick(marker);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrgViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1004", ((ParishItem) started.getParcelableExtra("item")).getOrgNum());
    }

    @Test
    public void churchRowsWithoutCoordinatesAreSkippedAndReloadsReplaceMarkers() throws Exception {
        ChurchMapFragment tab = hostMap(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        GoogleMap map = field(tab, "googleMap");
        // Three rows: one with empty lat and lng, one church with code 10, and one shrine with
        // code 71.
        String list = "{\"BOARDLIST\":[{\"TITLE\":\"빈\",\"lat\":\"\",\"lng\":\"\",\"gubun1code\":\"10\"},"
                + "{\"TITLE\":\"명동\",\"lat\":\"37.56\",\"lng\":\"126.98\",\"gubun1code\":\"10\"},"
                + "{\"TITLE\":\"절두산\",\"lat\":\"37.54\",\"lng\":\"126.91\",\"gubun1code\":\"71\"}]}";
        // Parsing the same list twice must still leave one marker per place, so each parse
        // replaces the earlier church markers; the row with empty coordinates yields no marker at
        // all.
        tab.parseChurchList(list);
        tab.parseChurchList(list);
        List<String> titles = titles(map);
        assertEquals(1, Collections.frequency(titles, "명동 성당"));
        assertEquals(1, Collections.frequency(titles, "절두산 성지"));
        assertTrue(!titles.contains("빈 성당"));
    }
}
