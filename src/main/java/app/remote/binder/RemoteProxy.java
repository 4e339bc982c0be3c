/*
 * Client side of a Binder interface. Subclasses get a request parcel stamped with the interface
 * descriptor, write their arguments, and send it with one of the two transact helpers. Both
 * helpers rethrow any exception reported by the remote side.
 */
package app.remote.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 원격 프록시 기본 클래스
 */
public abstract class RemoteProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected RemoteProxy(IBinder proxy, String descriptor) {
        binder = proxy;
        this.descriptor = descriptor;
    }

    protected final Parcel transactForReply(int method, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make this a synchronous call that waits for the reply.
            binder.transact(method, request, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
           // The request is recycled on every path. The returned reply belongs to the caller, who
           // must recycle it.
           request.recycle();
        }
        return reply;
    }

    /**
     * For calls that return nothing: the remote exception is read and both parcels are recycled.
     */
    protected final void transactWithoutReply(int method, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(method, request, reply, 0);
            reply.readException();
        } finally {
            request.recycle();
            reply.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    protected final Parcel newRequestParcel() {
        Parcel parcel = Parcel.obtain();
        // The token lets the receiving stub's enforceInterface check that the call is meant for
        // this descriptor.
        parcel.writeInterfaceToken(descriptor);

        return parcel;
    }
}
