/*
 * Holds a Status as a RemoteMediaClient.Result, and getStatus returns exactly the Status given to
 * the constructor.
 */
package app.cast.media;

import com.google.android.gms.common.api.Status;

final class ErrorResult implements RemoteMediaClient.Result {
    private final Status status;

    ErrorResult(RemoteMediaClient.PendingRequest pendingRequest, Status status) {
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        return status;
    }
}
