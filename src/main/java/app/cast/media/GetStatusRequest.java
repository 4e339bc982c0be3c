package app.cast.media;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import w4.t0_2;

/**
 * Request that asks the controller for the current status.
 */
final class GetStatusRequest extends RemoteMediaClient.PendingRequest {
    private final RemoteMediaClient owner;

    GetStatusRequest(RemoteMediaClient remoteMediaClient, GoogleApiClient apiClient,
                     boolean unused) {
        remoteMediaClient.super(apiClient, true);
        owner = remoteMediaClient;
    }

    @Override
    protected final void execute(w4.x_2 connection) {
        synchronized (owner.lock) {
            try {
                owner.controller.getStatus(client);
            } catch (IllegalStateException | t0_2 exception) {
                setResult((RemoteMediaClient.Result) createFailedResult(
                        new Status(2100)));
            }
        }
    }
}
