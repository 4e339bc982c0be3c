package contract;

/**
 * Marks an object that holds a session resource until it is released.
 */
public interface Releasable {
}
