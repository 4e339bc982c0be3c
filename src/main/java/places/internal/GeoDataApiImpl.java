/*
 * Empty implementation of GeoDataApi with no members.
 */
package places.internal;

import places.api.GeoDataApi;

public final class GeoDataApiImpl implements GeoDataApi {
}
