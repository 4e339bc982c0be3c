/*
 * Holds one shared immutable empty list, returned for every empty result.
 */
package collections;

import java.util.Collections;
import java.util.List;

/**
 * The shared empty read-only list.
 */
final class EmptyList {
    static final List INSTANCE = Collections.emptyList();
}
