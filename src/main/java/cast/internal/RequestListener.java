/*
 * Callback interface for one media request's outcome, keyed by request id.
 */
package cast.internal;

/**
 * Callbacks of one media request: onRequestReplaced when another request replaced it,
 * onRequestCompleted when the receiver answered it.
 */
public interface RequestListener {
    void onRequestReplaced(long requestId);

    void onRequestCompleted(long requestId, int statusCode, Object customData);
}
