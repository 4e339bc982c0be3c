/*
 * Wraps one element in an immutable one-element set.
 */
package collections;

import java.util.Collections;
import java.util.Set;

abstract class SingletonSets {
    public static final Set setOf(Object element) {
        // Immutable one-element set; null is accepted as the element.
        Set set = Collections.singleton(element);
        // Collections.singleton never returns null, so this check does not trigger.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(set, "java.util.Collections.singleton(element)");
        return set;
    }
}
