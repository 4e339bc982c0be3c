/*
 * Checks two things in the places.api package. A GoogleApiClient holding both GEO_DATA_API and
 * PLACE_DETECTION_API must reach the connected state. PlaceEntity equality and hash codes must
 * follow only the values given to its Builder.
 */
package places.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    @Test
    public void clientWithBothPlacesApisConnects() throws Exception {
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication())
                .addApi(Places.GEO_DATA_API).addApi(Places.PLACE_DETECTION_API).build();
        client.connect();
        // Connection may finish through main-looper work, so the loop idles the looper up to 100
        // times, 20 ms apart (about 2 s), before the assertion.
        for (int i = 0; i < 100 && !client.isConnected(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(client.isConnected());
    }

    @Test
    public void entitiesAreEqualByTheirBuilderValues() {
        PlaceEntity first = new PlaceEntity.Builder().setPlaceId("p").setAddress("a").setPriceLevel(2)
                .setPhoneNumber("1").setLocale(Locale.KOREA).build();
        PlaceEntity same = new PlaceEntity.Builder().setPlaceId("p").setAddress("a").setPriceLevel(2)
                .setPhoneNumber("1").setLocale(Locale.KOREA).build();
        // Two entities built separately with the same values must be equal and hash alike, so
        // equality is not by identity.
        assertEquals(first, same);
        assertEquals(first.hashCode(), same.hashCode());
        // An entity whose place id differs, with the other fields left unset, must not be equal.
        assertNotEquals(first, new PlaceEntity.Builder().setPlaceId("q").build());
    }
}
