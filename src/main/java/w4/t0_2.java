package w4;

/**
 * Thrown by a media controller that cannot send a request to the receiver.
 */
public class t0_2 extends Exception {
    public t0_2(String message) {
        super(message);
    }
}
