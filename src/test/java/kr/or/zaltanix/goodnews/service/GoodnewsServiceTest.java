/*
 * Checks that GoodnewsService hands every bind the same binder. Two onBind calls on one created
 * service must return the identical object, compared by reference, and the service is destroyed
 * afterwards.
 */
package kr.or.zaltanix.goodnews.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class GoodnewsServiceTest {

    @Test
    public void everyBindGetsTheSameBinder() {
        ServiceController<GoodnewsService> controller = Robolectric.buildService(GoodnewsService.class).create();
        IBinder first = controller.get().onBind(new Intent());
        assertNotNull(first);
        assertSame(first, controller.get().onBind(new Intent()));
        // Destroying ends the service's lifecycle inside the test.
        controller.destroy();
    }
}
