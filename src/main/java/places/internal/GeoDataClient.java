/*
 * Client builder for the Google Play services API framework. It builds a PlacesClient from the
 * looper and connection callbacks, ignoring context, settings, options and the failure listener.
 */
package places.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public final class GeoDataClient extends Api.AbstractClientBuilder {
    @Override
    public Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options,
                                  GoogleApiClient.ConnectionCallbacks callbacks,
                                  GoogleApiClient.OnConnectionFailedListener failedListener) {
        return new PlacesClient(looper, callbacks);
    }
}
