/*
 * Callback registered by SessionHolder. When a session token becomes available, it passes the
 * token's value to SessionTokenHolder.getAndSet and then empties the holder's pending reference.
 */
package app.session;

import android.support.v4.media.session.SessionTokenHolder;

import java.util.concurrent.atomic.AtomicReference;

import bridge.SessionBridge.SessionCallback;
import bridge.SessionToken;

final class TokenListener implements SessionCallback {

    private final SessionHolder holder;

    private TokenListener(SessionHolder holder) {
        this.holder = holder;
    }

    /**
     * Static factory; the constructor is private, so instances come only from here.
     */
    public static SessionCallback create(SessionHolder holder) {
        return new TokenListener(holder);
    }

    @Override
    public void onAvailable(SessionToken token) {
        AtomicReference pending = holder.pending;
        SessionTokenHolder.getAndSet(token.get());
        // The pending reference is cleared once the token has arrived.
        pending.set(null);
    }
}
