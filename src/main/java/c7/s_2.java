package c7;

import java.util.Collections;
import java.util.Set;

/**
 * The shared empty read-only set.
 */
final class s_2 {
    static final Set d = Collections.emptySet();
}
