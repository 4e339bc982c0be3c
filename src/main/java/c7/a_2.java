package c7;

/**
 * Public entry points that only forward to same-named helpers in the superclasses.
 */
public abstract class a_2 extends e_2 {
    public static Object[] b(Object[] array, Object[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object marker) {
        return d_2.b(array, destination, destinationOffset, startIndex, endIndex, mask, marker);
    }

    public static char c(char[] array) {
        return e_2.c(array);
    }

    public static Object d(Object[] $this$singleOrNull) {
        return e_2.d($this$singleOrNull);
    }
}
