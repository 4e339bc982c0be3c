package app.cast.media;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface mirroring a service's bind, start-command and lifecycle calls.
 */
public interface MediaNotificationService extends IInterface {

    IBinder bindService(Intent intent) throws RemoteException;

    int onStartCommand(Intent intent, int flags, int startId) throws RemoteException;

    void stop() throws RemoteException;

    void start() throws RemoteException;

    abstract class Stub extends w4.n_2 implements MediaNotificationService {
        public static MediaNotificationService asInterface(IBinder binder) {
            // A null binder yields null instead of a proxy.
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.cast.framework.media.IMediaNotificationService");
            // In the same process queryLocalInterface returns the implementation itself; otherwise
            // calls go through a proxy.
            return iInterface instanceof MediaNotificationService ? (MediaNotificationService) iInterface : new MediaNotificationServiceProxy(binder);
        }

        protected Stub() {
            super(null);
        }
    }
}
