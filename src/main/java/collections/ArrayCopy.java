/*
 * Copies a range of one object array into another; a second variant fills defaulted arguments from
 * a bit mask before it delegates.
 */
package collections;

abstract class ArrayCopy extends ArraysBase {
    public static final Object[] copyInto(Object[] $this$copyInto, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$copyInto, "$this$copyInto");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destination, "destination");
        // Copies endIndex minus startIndex elements; a negative span or out-of-range index throws
        // from System.arraycopy.
        System.arraycopy($this$copyInto, startIndex, destination, destinationOffset, endIndex - startIndex);
        // Returns the same destination array it was given.
        return destination;
    }

    // Bits of mask mark the arguments that take their default values.
    public static Object[] copyIntoWithDefaults(Object[] $this$copyInto, Object[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object marker) {
        // Bit 2 is destinationOffset, bit 4 startIndex and bit 8 endIndex; marker is never read.
        // Example: mask 12 on a 5-element source copies indices 0 to 5 to the given offset.
        if ((mask & 2) != 0) {
            destinationOffset = 0;
        }
        if ((mask & 4) != 0) {
            startIndex = 0;
        }
        if ((mask & 8) != 0) {
            // With a defaulted endIndex, everything from startIndex to the end of the source is
            // copied.
            endIndex = $this$copyInto.length;
        }
        return copyInto($this$copyInto, destination, destinationOffset, startIndex, endIndex);
    }
}
