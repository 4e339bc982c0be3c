/*
 * Callback that receives a Result, casts it to Status, and passes the stored request id with the
 * status code to the holder's controller through onStatusError.
 */
package app.cast.media;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

final class StatusResultCallback implements ResultCallback {
    private final RemoteMediaClient.ControllerHolder holder;
    private final long requestId;

    StatusResultCallback(RemoteMediaClient.ControllerHolder holder, long requestId) {
        this.holder = holder;
        this.requestId = requestId;
    }

    @Override
    public final void onResult(Result result) {
        // The cast throws ClassCastException for any Result that is not a Status, so the callback
        // must only be registered where a Status is delivered.
        Status status = (Status)result;
        // Only a status that is not a success reaches onStatusError; otherwise nothing happens.
        if (!status.isSuccess()) {
            holder.remoteMediaClient.controller.onStatusError(requestId, status.getStatusCode());
        }
    }
}
