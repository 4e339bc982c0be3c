package c7;

import java.util.Collections;
import java.util.List;

/**
 * The shared empty read-only list.
 */
final class r_2 {
    static final List d = Collections.emptyList();
}
