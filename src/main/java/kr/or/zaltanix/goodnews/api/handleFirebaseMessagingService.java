/*
 * Declares a Service whose onBind always throws UnsupportedOperationException, so binding to it
 * fails; it overrides no other lifecycle method.
 */
package kr.or.zaltanix.goodnews.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class handleFirebaseMessagingService extends Service {
    public handleFirebaseMessagingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
