/*
 * Turns a set holding at most one element into the shared empty set or a singleton.
 */
package collections;

import java.util.Set;

/**
 * Set helpers layered on SingletonSets.
 */
abstract class ReadOnlySets extends SingletonSets {
    public static final Set emptySet() {
        return EmptySet.INSTANCE;
    }

    public static final Set optimizeReadOnlySet(Set set) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(set, "$this$optimizeReadOnlySet");
        int size = set.size();
        if (size != 0) {
            // A one-element set becomes a singleton; larger sets are returned unchanged.
            return size != 1 ? set : SingletonSets.setOf(set.iterator().next());
        }
        return emptySet();
    }
}
