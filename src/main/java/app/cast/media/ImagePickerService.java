package app.cast.media;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Binder interface with one call that returns an IObjectWrapper.
 */
public interface ImagePickerService extends IInterface {

    IObjectWrapper fetchImage() throws RemoteException;
}
