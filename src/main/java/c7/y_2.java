package c7;

/**
 * Empty link in the inheritance chain; it adds no members of its own.
 */
abstract class y_2 extends x_2 {
}
