/*
 * Client-side proxy that turns each MediaNotificationService call into a binder transaction under
 * the same descriptor the Stub checks. Calls that return a value use transactForReply and read
 * that one value from the reply before recycling it, and calls that return nothing use
 * transactWithoutReply.
 */
package app.cast.media;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.remote.binder.RemoteProxy;

public final class MediaNotificationServiceProxy extends RemoteProxy implements MediaNotificationService {
    MediaNotificationServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.cast.framework.media.IMediaNotificationService");
    }

    @Override
    public final IBinder bindService(Intent intent) throws RemoteException {
        Parcel args = newRequestParcel();
        cast.internal.ParcelWriter.writeNullable(args, intent);
        Parcel reply = transactForReply(3, args);
        IBinder result = reply.readStrongBinder();
        reply.recycle();
        return result;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) throws RemoteException {
        Parcel args = newRequestParcel();
        cast.internal.ParcelWriter.writeNullable(args, intent);
        // flags is written before startId, and the Stub reads them in that order, so swapping
        // these two lines would swap the values on the far side.
        args.writeInt(flags);
        args.writeInt(startId);
        Parcel reply = transactForReply(2, args);
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public final void stop() throws RemoteException {
        // stop and start return nothing, so they read no reply.
        transactWithoutReply(4, newRequestParcel());
    }

    @Override
    public final void start() throws RemoteException {
        transactWithoutReply(1, newRequestParcel());
    }
}
