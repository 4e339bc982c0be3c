/*
 * Public entry point for the package-private map capacity helper.
 */
package collections;

public abstract class MapsKt extends Maps {
    /**
     * Forwards unchanged to MapCapacity.mapCapacity with the same argument.
     */
    public static int mapCapacity(int value) {
        return MapCapacity.mapCapacity(value);
    }
}
