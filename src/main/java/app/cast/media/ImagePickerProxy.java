/*
 * Client-side binder proxy whose fetchImage sends transaction code 2 with a fresh parcel from
 * newRequestParcel and wraps the strong binder read from the reply as an IObjectWrapper.
 */
package app.cast.media;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

import app.remote.binder.RemoteProxy;

public final class ImagePickerProxy extends RemoteProxy implements ImagePickerService {
    ImagePickerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.cast.framework.media.IImagePicker");
    }

    @Override
    public final IObjectWrapper fetchImage() throws RemoteException {
        Parcel response = transactForReply(2, newRequestParcel());
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(response.readStrongBinder());
        // The reply is recycled only after the binder has been read from it, since reading a
        // recycled parcel is not allowed.
        response.recycle();
        return result;
    }
}
