package w4;

/**
 * Callbacks of one media request: a(requestId) when another request replaced it,
 * b(requestId, statusCode, customData) when the receiver answered it.
 */
public interface v0_2 {
    void a(long requestId);

    void b(long requestId, int statusCode, Object customData);
}
