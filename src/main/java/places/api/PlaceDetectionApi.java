package places.api;

/**
 * Current-place calls of Places.PLACE_DETECTION_API; no call is made through it in this app.
 */
public interface PlaceDetectionApi {
}
