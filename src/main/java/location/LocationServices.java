/*
 * Holds the static API description for location. A client key and a builder make up api, which
 * LocationClient hands to GoogleApi; the class also exposes Play services location entry points
 * and a client factory.
 */
package location;

import android.app.Activity;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.location.zzaf;
import com.google.android.gms.internal.location.zzbk;
import com.google.android.gms.internal.location.zzq;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.GeofencingApi;
import com.google.android.gms.location.SettingsApi;

public abstract class LocationServices
{
    private static final Api.ClientKey clientKey = new Api.ClientKey();
    private static final Api.AbstractClientBuilder clientBuilder = new LocationClientBuilder();


    /**
     * clientBuilder and clientKey are declared above this line, so they are already set when this
     * initializer runs; static fields initialize in text order.
     */
    public static final Api api = new Api("LocationServices.API", clientBuilder,clientKey);

    public static final FusedLocationProviderApi fusedLocation = new zzq();

    public static final GeofencingApi geofencing = new zzaf();

    public static final SettingsApi settingsApi = new zzbk();

    public static LocationClient createClient(Activity activity)
    {
            return new LocationClient(activity);
    }

}
