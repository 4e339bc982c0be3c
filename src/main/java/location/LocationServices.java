package location;

import android.app.Activity;

import api.Api;
import locationinternal.FusedLocationApiImpl;
import locationinternal.GeofencingApiImpl;
import locationinternal.SettingsApiImpl;

public abstract class LocationServices
{
    private static final Api.ClientKey clientKey = new Api.ClientKey();
    private static final Api.AbstractClientBuilder clientBuilder = new LocationClientBuilder();


    public static final Api api = new Api("LocationServices.API", clientBuilder,clientKey);

    public static final FusedLocationApi fusedLocation = new FusedLocationApiImpl();

    public static final GeofencingApi geofencing = new GeofencingApiImpl();

    public static final SettingsApi settingsApi = new SettingsApiImpl();

    public static LocationClient createClient(Activity activity)
    {
            return new LocationClient(activity);
    }

}
