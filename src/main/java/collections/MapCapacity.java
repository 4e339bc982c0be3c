/*
 * Turns an expected entry count into a HashMap initial capacity.
 */
package collections;

abstract class MapCapacity {
    public static int mapCapacity(int expectedSize) {
        // Initial HashMap capacity that holds expectedSize entries at the default load factor 0.75.
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            // Example: 12 gives 12/0.75+1 = 17; 2 gives 3 above; sizes from 2^30 up give
            // Integer.MAX_VALUE.
            return (int) (expectedSize / 0.75F + 1.0F);
        }
        return Integer.MAX_VALUE;
    }
}
