/*
 * Gathers the list, set and size helpers under one public class. The chain from
 * IterableConversions down to SingletonLists supplies them, and each method passes its arguments
 * and result through unchanged.
 */
package collections;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Public facade: each method forwards to the helper class that implements it.
 */
public abstract class CollectionsKt extends IterableConversions {
    public static List optimizeReadOnlyList(List list) {
        return ReadOnlyLists.optimizeReadOnlyList(list);
    }

    public static int collectionSizeOrDefault(Iterable iterable, int defaultSize) {
        return Iterables.collectionSizeOrDefault(iterable, defaultSize);
    }

    public static boolean addAll(Collection collection, Iterable iterable) {
        return MutableCollections.addAll(collection, iterable);
    }

    /**
     * Results are read-only forms: an empty copy becomes the shared empty list and a single
     * element becomes a singleton.
     */
    public static List toList(Iterable iterable) {
        return IterableConversions.toList(iterable);
    }

    public static Set toSet(Iterable iterable) {
        return IterableConversions.toSet(iterable);
    }
}
