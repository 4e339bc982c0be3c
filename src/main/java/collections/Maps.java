/*
 * Declares a package-private abstract subclass of MapsBase that adds no members.
 */
package collections;

abstract class Maps extends MapsBase {
}
