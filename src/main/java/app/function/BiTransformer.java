package app.function;

import base.Marker;

/**
 * Maps two untyped inputs to one untyped result.
 */
public interface BiTransformer extends Marker {

    Object apply(Object first, Object second);
}
