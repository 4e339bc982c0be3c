/*
 * Tells the Play services API registry how to build the client for LocationServices.api: each
 * connection gets a new LocationClientImpl with the given context, looper, callbacks and settings,
 * under a fixed service name.
 */
package location;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import locationinternal.LocationClientImpl;

final class LocationClientBuilder extends Api.AbstractClientBuilder
{
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener)
    {
        return new LocationClientImpl(context,looper,callbacks,failedListener,"locationServices",settings);
    }


}
