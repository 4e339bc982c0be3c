package app.remote.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 원격 스텁 클래스
 */
public abstract class RemoteStub extends Binder implements IInterface {

    protected RemoteStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION (0xFFFFFF) are outside the user call range and go to Binder's own
        // handling first; user codes must carry this interface's token.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else data.enforceInterface(this.getInterfaceDescriptor());

        return this.dispatchTransact(code, data, reply, flags);
    }

    /**
     * Subclasses override this; returning false reports the code as unknown.
     */
    protected boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }
}
