package c7;

/**
 * Empty base of the array helpers d_2.
 */
abstract class c_2 {
}
