/*
 * Returns an array's only element, or throws or returns null when the array does not hold exactly
 * one.
 */
package collections;

import java.util.NoSuchElementException;

abstract class ArraySingle extends ArrayCopy {
    public static char single(char[] $this$single) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$single, "$this$single");
        int length = $this$single.length;
        // Empty and multi-element arrays throw different exception types.
        if (length == 0) {
            throw new NoSuchElementException("Array is empty.");
        }
        if (length != 1) {
            throw new IllegalArgumentException("Array has more than one element.");
        }
        // Example: {'x'} returns 'x', while {'x','y'} throws IllegalArgumentException.
        return $this$single[0];
    }

    public static Object singleOrNull(Object[] $this$singleOrNull) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$singleOrNull, "$this$singleOrNull");
        // Returns null for zero or several elements, and also when the single element is null.
        return $this$singleOrNull.length == 1 ? $this$singleOrNull[0] : null;
    }
}
