package app.cast.media;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ImagePickerProxy extends w4.a_2 implements ImagePickerService {
    ImagePickerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.cast.framework.media.IImagePicker");
    }

    @Override
    public final p4.b_2 fetchImage() throws RemoteException {
        // Transaction code 2 must match the number the remote side assigns to this call.
        Parcel response = I3(2, y());
        p4.b_2 result = p4.b_2.a_2.I3(response.readStrongBinder());
        // The binder is read before the reply parcel is recycled.
        response.recycle();
        return result;
    }
}
