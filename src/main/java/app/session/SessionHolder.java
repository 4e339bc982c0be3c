/*
 * Keeps an empty pending reference and, on construction, registers a TokenListener with the given
 * bridge so that the arrival of a token clears that reference.
 */
package app.session;

import java.util.concurrent.atomic.AtomicReference;

import bridge.SessionBridge;
import contract.Releasable;

public class SessionHolder implements Releasable {

    private final SessionBridge source;

    final AtomicReference pending;

    public SessionHolder(SessionBridge source) {
        this.source = source;
        this.pending = new AtomicReference();
        source.register(TokenListener.create(this));
    }
}
