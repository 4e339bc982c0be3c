package collections;

/**
 * Empty base of the array helpers ArrayCopy.
 */
abstract class ArraysBase {
}
