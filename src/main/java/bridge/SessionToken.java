/*
 * Immutable wrapper whose get returns the stored object unchanged.
 */
package bridge;

/**
 * A media session token as the bridge delivers it.
 */
public final class SessionToken {
    private final Object token;

    public SessionToken(Object token) {
        this.token = token;
    }

    public Object get() {
        return token;
    }
}
