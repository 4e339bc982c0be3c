// Stand-in for Google Play services' FusedLocationProviderClient (play-services-location); see
// LocationServices. The last location is the newest fix the platform's LocationManager holds, as
// the location client stand-in (locationinternal.LocationClientImpl) answers. Only the members the app calls.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import locationinternal.LocationClientImpl;

public class FusedLocationProviderClient {
    private final LocationManager locationManager;

    FusedLocationProviderClient(Activity activity) {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        // The task is already complete on return, unlike the library's, which completes once Play
        // services answers.
        return Tasks.forResult(LocationClientImpl.newestFix(locationManager));
    }
}
