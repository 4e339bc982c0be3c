package c7;

/**
 * Empty link between w_2 and y_2.
 */
abstract class x_2 extends w_2 {
}
