package places.api;

/**
 * Place data calls of Places.GEO_DATA_API; no call is made through it in this app.
 */
public interface GeoDataApi {
}
