/*
 * Empty implementation of PlaceDetectionApi with no members.
 */
package places.internal;

import places.api.PlaceDetectionApi;

public final class PlaceDetectionApiImpl implements PlaceDetectionApi {
}
