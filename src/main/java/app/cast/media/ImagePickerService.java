package app.cast.media;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface with one call that returns a p4.b_2.
 */
public interface ImagePickerService extends IInterface {

    p4.b_2 fetchImage() throws RemoteException;
}
