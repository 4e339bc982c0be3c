/*
 * Pending request that asks the owner's controller to remove the queue items given by the stored
 * int array, under the owner's lock, and fails with status code 2100 if the send throws.
 */
package app.cast.media;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import cast.internal.SendFailedException;

final class QueueRemoveItemsRequest extends RemoteMediaClient.PendingRequest {
    private final RemoteMediaClient owner;
    private final int[] indices;

    QueueRemoveItemsRequest(RemoteMediaClient remoteMediaClient, GoogleApiClient apiClient,
                            boolean unused, int[] newIndices) {
        remoteMediaClient.super(apiClient, true);
        owner = remoteMediaClient;
        // The array reference is kept as given, so any change the caller makes to it before
        // execute runs reaches the controller.
        indices = newIndices;
    }

    @Override
    protected final void execute(cast.internal.CastConnection connection) {
        synchronized (owner.lock) {
            try {
                owner.controller.queueRemove(client, indices);
            } catch (IllegalStateException | SendFailedException exception) {
                setResult(createFailedResult(
                        new Status(2100)));
            }
        }
    }
}
