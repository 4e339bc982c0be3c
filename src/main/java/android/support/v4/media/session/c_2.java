package android.support.v4.media.session;

/**
 * Keeps the media session token last handed on to it.
 */
public final class c_2 {
    private static volatile Object token;

    private c_2() {}

    /** Takes the new token and returns the one it replaces. */
    public static Object a(Object newToken) {
        Object previous = token;
        token = newToken;
        return previous;
    }
}
