/*
 * Builds the two Places API descriptors and their implementation objects once, when the class
 * loads.
 */
package places.api;

import com.google.android.gms.common.api.Api;

import places.internal.GeoDataApiImpl;
import places.internal.GeoDataClient;
import places.internal.PlaceDetectionApiImpl;
import places.internal.PlaceDetectionClient;

public abstract class Places {
    public static final Api GEO_DATA_API;

    public static final Api PLACE_DETECTION_API;

    public static final GeoDataApi GeoDataApi;

    public static final PlaceDetectionApi PlaceDetectionApi;

    private static final Api.ClientKey GEO_DATA_CLIENT_KEY;
    private static final Api.ClientKey PLACE_DETECTION_CLIENT_KEY;

    static {
        GEO_DATA_CLIENT_KEY = new Api.ClientKey();
        PLACE_DETECTION_CLIENT_KEY = new Api.ClientKey();
        // The client keys must be assigned first; used before assignment, these Api objects would
        // receive null keys.
        GEO_DATA_API = new Api("Places.GEO_DATA_API", new GeoDataClient(), Places.GEO_DATA_CLIENT_KEY);
        PLACE_DETECTION_API = new Api("Places.PLACE_DETECTION_API", new PlaceDetectionClient(), Places.PLACE_DETECTION_CLIENT_KEY);
        GeoDataApi = new GeoDataApiImpl();
        PlaceDetectionApi = new PlaceDetectionApiImpl();
    }
}
