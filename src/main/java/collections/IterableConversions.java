/*
 * Copies any Iterable into a new list or an insertion-ordered set, then shrinks small results to
 * shared or singleton read-only forms.
 */
package collections;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

abstract class IterableConversions extends MutableCollections {
    public static List toList(Iterable iterable) {
        // Read-only copy: shrunk to the shared empty list or a singleton where it can be.
        List list = new ArrayList();
        MutableCollections.addAll(list, iterable);
        // A copy of two or more elements comes back as the ArrayList itself.
        return ReadOnlyLists.optimizeReadOnlyList(list);
    }

    public static Set toSet(Iterable iterable) {
        // Keeps the first occurrence of each element, in iteration order.
        Set set = new LinkedHashSet();
        MutableCollections.addAll(set, iterable);
        return ReadOnlySets.optimizeReadOnlySet(set);
    }
}
