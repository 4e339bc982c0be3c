// Stand-in for Google Play services' LocationServices (play-services-location), whose service
// these machines lack. It replaces that class of the library (the library stays for the classes the
// tree's location package uses). API's client, the Places stand-in's PlacesClient, connects at
// once, with no remote service, so a GoogleApiClient holding it connects; the fused location comes
// from the platform's LocationManager (FusedLocationProviderClient). Only the members the app calls.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import places.internal.PlacesClient;

public class LocationServices {
    private static final Api.ClientKey<PlacesClient> KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API",
            new Api.AbstractClientBuilder<PlacesClient, Api.ApiOptions.NoOptions>() {
                @Override
                public PlacesClient buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener failedListener) {
                    // Context, settings, options and failedListener are ignored here, unlike the
                    // library's client, which uses them to connect and to report failures.
                    return new PlacesClient(looper, callbacks);
                }
            }, KEY);

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
