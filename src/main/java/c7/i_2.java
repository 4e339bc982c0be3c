package c7;

import java.util.Collection;

abstract class i_2 extends h_2 {
    public static int d(Iterable iterable, int i) {
        // A Collection knows its size; any other Iterable gets the default.
        return iterable instanceof Collection ? ((Collection) iterable).size() : i;
    }
}
