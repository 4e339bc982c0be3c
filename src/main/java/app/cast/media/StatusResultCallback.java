package app.cast.media;

import com.google.android.gms.common.api.Status;

/**
 * Callback tied to one request id that forwards some statuses to the controller.
 */
final class StatusResultCallback implements f4.j_2 {
    private final RemoteMediaClient.ControllerHolder outer;
    private final long requestId;

    StatusResultCallback(RemoteMediaClient.ControllerHolder holder, long requestId) {
        this.outer = holder;
        this.requestId = requestId;
    }

    @Override
    public final void a(f4.i_2 result) {
        Status status = (Status)result;
        // Only a status whose q() is false reaches onStatusError; otherwise nothing happens.
        if (!status.q()) {
            outer.remoteMediaClient.controller.onStatusError(requestId, status.n());
        }
    }
}
