/*
 * Checks that handleFirebaseMessagingService is declared with exported set to false, and that it
 * can be created, sent one start command and destroyed without throwing.
 */
package kr.or.zaltanix.goodnews.api;

import static org.junit.Assert.assertFalse;

import android.content.ComponentName;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class handleFirebaseMessagingServiceTest {

    @Test
    public void serviceIsDeclaredPrivateAndStarts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getServiceInfo throws NameNotFoundException for an undeclared service, so this line also
        // checks that the declaration exists.
        assertFalse(app.getPackageManager().getServiceInfo(new ComponentName(app, handleFirebaseMessagingService.class), 0).exported);
        Robolectric.buildService(handleFirebaseMessagingService.class).create().startCommand(0, 1).destroy();
    }
}
