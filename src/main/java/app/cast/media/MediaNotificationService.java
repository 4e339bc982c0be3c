/*
 * Binder interface for a notification service with four calls, plus a Stub that a local
 * implementation extends to receive them. asInterface returns null for a null binder and the local
 * object when queryLocalInterface finds one under the descriptor. Otherwise it wraps the binder in
 * MediaNotificationServiceProxy. dispatchTransact turns each incoming code back into the matching
 * method call and writes the reply.
 */
package app.cast.media;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.remote.binder.RemoteStub;

public interface MediaNotificationService extends IInterface {

    IBinder bindService(Intent intent) throws RemoteException;

    int onStartCommand(Intent intent, int flags, int startId) throws RemoteException;

    void stop() throws RemoteException;

    void start() throws RemoteException;

    abstract class Stub extends RemoteStub implements MediaNotificationService {
        public static MediaNotificationService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.cast.framework.media.IMediaNotificationService");
            return iInterface instanceof MediaNotificationService ? (MediaNotificationService) iInterface : new MediaNotificationServiceProxy(binder);
        }

        protected Stub() {
            super("com.google.android.gms.cast.framework.media.IMediaNotificationService");
        }

        @Override
        protected boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The codes and argument order are those MediaNotificationServiceProxy writes.
            switch (code) {
                case 1:
                    start();
                    break;
                case 2: {
                    // A leading int says whether an Intent follows, and zero yields a null Intent
                    // without reading further.
                    Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    // Java evaluates arguments left to right, so the first readInt is flags and
                    // the second is startId, which is the order the proxy writes them.
                    int result = onStartCommand(intent, data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 3: {
                    Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    IBinder result = bindService(intent);
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
                case 4:
                    stop();
                    break;
                // An unknown code returns false, so the transaction is reported as not handled.
                default:
                    return false;
            }
            // Codes 1 and 4 break out to here, and their reply carries only the no-exception
            // marker.
            reply.writeNoException();
            return true;
        }
    }
}
