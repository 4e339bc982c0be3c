/*
 * Holds one shared immutable empty set, returned for every empty result.
 */
package collections;

import java.util.Collections;
import java.util.Set;

/**
 * The shared empty read-only set.
 */
final class EmptySet {
    static final Set INSTANCE = Collections.emptySet();
}
