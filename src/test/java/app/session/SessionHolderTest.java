/*
 * Publishing a SessionToken on a SessionBridge must hand the wrapped object to SessionTokenHolder
 * and leave the SessionHolder's pending slot empty.
 */
package app.session;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.support.v4.media.session.SessionTokenHolder;

import bridge.SessionBridge;
import bridge.SessionToken;

import org.junit.Test;

public class SessionHolderTest {

    @Test
    public void arrivingTokenIsHandedToTheMediaSession() {
        SessionBridge bridge = new SessionBridge();
        SessionHolder holder = new SessionHolder(bridge);
        Object token = new Object();
        bridge.publish(new SessionToken(token));
        // getAndSet(null) both reads the token and clears the static holder, so no value is left
        // for other tests.
        assertSame(token, SessionTokenHolder.getAndSet(null));
        assertNull(holder.pending.get());
    }
}
