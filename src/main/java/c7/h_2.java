package c7;

import java.util.List;

abstract class h_2 extends g_2 {
    public static final List b() {
        return r_2.d;
    }

    public static List c(List list) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "$this$optimizeReadOnlyList");
        int size = list.size();
        if (size != 0) {
            // Only a one-element list becomes a singleton; longer lists pass through unchanged.
            return size != 1 ? list : g_2.a(list.get(0));
        }
        return b();
    }
}
