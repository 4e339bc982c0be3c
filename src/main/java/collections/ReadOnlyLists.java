/*
 * Returns the shared empty list, or a compact read-only form for small lists.
 */
package collections;

import java.util.List;

abstract class ReadOnlyLists extends SingletonLists {
    public static final List emptyList() {
        return EmptyList.INSTANCE;
    }

    public static List optimizeReadOnlyList(List list) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "$this$optimizeReadOnlyList");
        int size = list.size();
        if (size != 0) {
            // Only a one-element list becomes a singleton; longer lists pass through unchanged.
            return size != 1 ? list : SingletonLists.listOf(list.get(0));
        }
        // Example: an empty list gives EmptyList.INSTANCE, [a] gives an immutable singleton, and
        // [a,b] comes back as the same object.
        return emptyList();
    }
}
