/*
 * Wraps one element, null included, in an immutable one-element list.
 */
package collections;

import java.util.Collections;
import java.util.List;

abstract class SingletonLists {
    public static final List listOf(Object element) {
        // Immutable one-element list; set and add throw UnsupportedOperationException.
        List list = Collections.singletonList(element);
        // Throws if the result is ever null, which Collections.singletonList never returns.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(list, "java.util.Collections.singletonList(element)");
        return list;
    }
}
