/*
 * Checks that the client from LocationServices.createClient answers getLocationTask with the
 * device fix that ChurchMapFragmentTest.locateDeviceAt sets. The latitude and longitude must match
 * to within 1e-9.
 */
package location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.map.ChurchMapFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class LocationServicesTest {

    @Test
    public void locationTaskOfTheApisClientGivesTheDevicesNewestFix() throws Exception {
        ChurchMapFragmentTest.locateDeviceAt(37.5636, 126.9869);
        Activity activity = Robolectric.setupActivity(Activity.class);
        Task task = LocationServices.createClient(activity).getLocationTask();
        // Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each round in
        // case the task is completed by posted work; it stops as soon as the task is complete.
        for (int i = 0; i < 100 && !task.isComplete(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(task.isSuccessful());
        Location here = (Location) task.getResult();
        assertEquals(37.5636, here.getLatitude(), 1e-9);
        assertEquals(126.9869, here.getLongitude(), 1e-9);
    }
}
