package c7;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Public facade: each method forwards to the helper class that implements it.
 */
public abstract class f_2 extends p_2 {
    public static List c(List list) {
        return h_2.c(list);
    }

    public static int d(Iterable iterable, int i) {
        return i_2.d(iterable, i);
    }

    public static boolean e(Collection collection, Iterable iterable) {
        return m_2.e(collection, iterable);
    }

    public static List g(Iterable iterable) {
        return p_2.g(iterable);
    }

    public static Set j(Iterable iterable) {
        return p_2.j(iterable);
    }
}
