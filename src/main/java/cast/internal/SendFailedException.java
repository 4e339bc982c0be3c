/*
 * Checked exception that carries only a message.
 */
package cast.internal;

/**
 * Thrown by a media controller that cannot send a request to the receiver.
 */
public class SendFailedException extends Exception {
    public SendFailedException(String message) {
        super(message);
    }
}
