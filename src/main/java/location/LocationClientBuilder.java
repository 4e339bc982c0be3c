package location;

import android.content.Context;
import android.os.Looper;

import api.Api;
import api.GoogleApiClient;
import commoninternal.ClientSettings;
import locationinternal.LocationClientImpl;

final class LocationClientBuilder extends Api.AbstractClientBuilder
{
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener)
    {
        return new LocationClientImpl(context,looper,callbacks,failedListener,"locationServices",settings);
    }


}
