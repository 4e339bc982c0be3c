package app.cast.media;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import w4.t0_2;

/**
 * Request that removes the given entries from the queue.
 */
final class QueueRemoveItemsRequest extends RemoteMediaClient.PendingRequest {
    private final RemoteMediaClient owner;
    private final int[] indices;

    QueueRemoveItemsRequest(RemoteMediaClient remoteMediaClient, GoogleApiClient apiClient,
                            boolean unused, int[] newIndices) {
        remoteMediaClient.super(apiClient, true);
        owner = remoteMediaClient;
        indices = newIndices;
    }

    @Override
    protected final void execute(w4.x_2 connection) {
        synchronized (owner.lock) {
            try {
                owner.controller.queueRemove(client, indices);
            } catch (IllegalStateException | t0_2 exception) {
                setResult((RemoteMediaClient.Result) createFailedResult(
                        new Status(2100)));
            }
        }
    }
}
