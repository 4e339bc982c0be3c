/*
 * Exposes the package-private array helpers as public statics, passing arguments through
 * unchanged, so exceptions and the mask rules are the helper's.
 */
package collections;

/**
 * Public entry points that only forward to same-named helpers in the superclasses.
 */
public abstract class ArraysKt extends ArraySingle {
    public static Object[] copyIntoWithDefaults(Object[] array, Object[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object marker) {
        // marker is passed on even though the helper never reads it.
        return ArrayCopy.copyIntoWithDefaults(array, destination, destinationOffset, startIndex, endIndex, mask, marker);
    }

    public static char single(char[] array) {
        return ArraySingle.single(array);
    }

    public static Object singleOrNull(Object[] array) {
        return ArraySingle.singleOrNull(array);
    }
}
