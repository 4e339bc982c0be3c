package c7;

import java.util.Set;

/**
 * Set helpers layered on z_2.
 */
abstract class a0_2 extends z_2 {
    public static final Set b() {
        return s_2.d;
    }

    public static final Set c(Set set) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(set, "$this$optimizeReadOnlySet");
        int size = set.size();
        if (size != 0) {
            // A one-element set becomes a singleton; larger sets are returned unchanged.
            return size != 1 ? set : z_2.a(set.iterator().next());
        }
        return b();
    }
}
