/*
 * Holds one process-wide token in a volatile static field, so a token swapped in on one thread is
 * seen by later reads on any other thread.
 */
package android.support.v4.media.session;

/**
 * Keeps the media session token last handed on to it.
 */
public final class SessionTokenHolder {
    private static volatile Object token;

    private SessionTokenHolder() {}

    /** Takes the new token and returns the one it replaces. */
    public static Object getAndSet(Object newToken) {
        Object previous = token;
        token = newToken;
        return previous;
    }
}
