package c7;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

abstract class p_2 extends m_2 {
    public static List g(Iterable iterable) {
        // Read-only copy: shrunk to the shared empty list or a singleton where it can be.
        List list = new ArrayList();
        m_2.e(list, iterable);
        return h_2.c(list);
    }

    public static Set j(Iterable iterable) {
        // Keeps the first occurrence of each element, in iteration order.
        Set set = new LinkedHashSet();
        m_2.e(set, iterable);
        return a0_2.c(set);
    }
}
