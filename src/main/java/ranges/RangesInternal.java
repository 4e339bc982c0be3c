package ranges;

/**
 * Empty base of RangesBase.
 */
abstract class RangesInternal {
}
