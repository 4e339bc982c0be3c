/*
 * Supplies a presizing hint: the real size for a Collection, or the caller's default otherwise.
 */
package collections;

import java.util.Collection;

abstract class Iterables extends ReadOnlyLists {
    public static int collectionSizeOrDefault(Iterable iterable, int defaultSize) {
        // A Collection knows its size; any other Iterable gets the default.
        return iterable instanceof Collection ? ((Collection) iterable).size() : defaultSize;
    }
}
