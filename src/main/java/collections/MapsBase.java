package collections;

/**
 * Empty link between MapCapacity and Maps.
 */
abstract class MapsBase extends MapCapacity {
}
