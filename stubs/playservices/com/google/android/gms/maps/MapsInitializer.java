// Stand-in for Google Play services' MapsInitializer (play-services-maps); see MapView. There is
// nothing to set up, so it reports success (ConnectionResult.SUCCESS, 0).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
