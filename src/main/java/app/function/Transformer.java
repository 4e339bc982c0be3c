package app.function;

import base.Marker;

/**
 * Maps one untyped input to an untyped result.
 */
public interface Transformer extends Marker {

    Object apply(Object input);
}
