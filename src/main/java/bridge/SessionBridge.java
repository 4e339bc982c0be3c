/*
 * Keeps callbacks in a list and calls each one on the publishing thread, in registration order.
 */
package bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a media session token, when it arrives, to every callback registered for it.
 */
public class SessionBridge {

    public interface SessionCallback {
        void onAvailable(SessionToken token);
    }

    /**
     * Not synchronized, and duplicates are kept, so a callback registered twice runs twice per
     * publish.
     */
    private final List<SessionCallback> callbacks = new ArrayList<>();

    public void register(SessionCallback callback) {
        // A callback added after a publish does not get earlier tokens.
        callbacks.add(callback);
    }

    public void publish(SessionToken token) {
        for (SessionCallback callback : callbacks) {
            callback.onAvailable(token);
        }
    }
}
