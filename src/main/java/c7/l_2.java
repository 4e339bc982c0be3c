package c7;

/**
 * Empty link between i_2 and m_2.
 */
abstract class l_2 extends i_2 {
}
