/*
 * Picks the newest last-known fix across the enabled platform providers by comparing fix times,
 * while connecting entirely through PlacesClient's looper posts.
 */
package locationinternal;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import places.internal.PlacesClient;

/**
 * Stand-in for Play services' internal location client (the tree's location.LocationClientBuilder
 * builds it for LocationServices.api), whose service these machines lack: it connects at once on
 * its looper, as PlacesClient does, and its service answers with the platform LocationManager's
 * newest fix among its enabled providers, or null when it holds none.
 */
public class LocationClientImpl extends PlacesClient {
    private final LocationManager locationManager;

    public LocationClientImpl(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks callbacks,
            GoogleApiClient.OnConnectionFailedListener failedListener, String tag, ClientSettings settings) {
        super(looper, callbacks);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getService() {
        return newestFix(locationManager);
    }

    /** The caller holds the location permission, as with the real client. */
    @SuppressWarnings("MissingPermission")
    public static Location newestFix(LocationManager locationManager) {
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location fix = locationManager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) newest = fix;
        }
        return newest;
    }
}
