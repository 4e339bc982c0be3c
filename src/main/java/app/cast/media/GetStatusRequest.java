/*
 * Pending request that asks the owner's controller for a status update while holding the owner's
 * lock, and completes with a failed result of status code 2100 if the send throws.
 */
package app.cast.media;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import cast.internal.SendFailedException;

final class GetStatusRequest extends RemoteMediaClient.PendingRequest {
    private final RemoteMediaClient owner;

    GetStatusRequest(RemoteMediaClient remoteMediaClient, GoogleApiClient apiClient,
                     boolean unused) {
        // PendingRequest is an inner class of RemoteMediaClient, so Java requires the enclosing
        // instance to be named in this qualified super call.
        remoteMediaClient.super(apiClient, true);
        owner = remoteMediaClient;
    }

    @Override
    protected final void execute(cast.internal.CastConnection connection) {
        synchronized (owner.lock) {
            try {
                owner.controller.getStatus(client);
            } catch (IllegalStateException | SendFailedException exception) {
                setResult(createFailedResult(
                        new Status(2100)));
            }
        }
    }
}
