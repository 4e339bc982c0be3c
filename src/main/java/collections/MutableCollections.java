/*
 * Adds every element of an Iterable to a collection and reports whether the collection changed.
 */
package collections;

import java.util.Collection;

abstract class MutableCollections extends MutableCollectionsBase {
    public static boolean addAll(Collection collection, Iterable elements) {
        // A null argument throws before anything is added.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(collection, "$this$addAll");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(elements, "elements");
        // Collections take the bulk addAll path; other iterables are added one item at a time.
        if (elements instanceof Collection) {
            // The result is the collection's own addAll answer; a set that gets only duplicates
            // returns false.
            return collection.addAll((Collection) elements);
        }
        boolean result = false;
        for (Object item : elements) {
            // True if any single add changed the collection.
            if (collection.add(item)) {
                result = true;
            }
        }
        return result;
    }
}
