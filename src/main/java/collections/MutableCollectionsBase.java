package collections;

/**
 * Empty link between Iterables and MutableCollections.
 */
abstract class MutableCollectionsBase extends Iterables {
}
