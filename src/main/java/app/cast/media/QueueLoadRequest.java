/*
 * Pending request that sends queueLoad with the stored items, index and JSON data through the
 * owner's controller under its lock, and fails with status code 2100 when the send throws.
 */
package app.cast.media;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import cast.internal.SendFailedException;

final class QueueLoadRequest extends RemoteMediaClient.PendingRequest {
    private final RemoteMediaClient owner;
    private final com.google.android.gms.cast.MediaQueueItem[] items;
    private final int index;
    private final JSONObject data;

    QueueLoadRequest(RemoteMediaClient remoteMediaClient, GoogleApiClient apiClient,
                     com.google.android.gms.cast.MediaQueueItem[] newItems, int newIndex, JSONObject newData) {
        remoteMediaClient.super(apiClient);
        owner = remoteMediaClient;
        items = newItems;
        index = newIndex;
        data = newData;
    }

    @Override
    protected final void execute(cast.internal.CastConnection connection) {
        synchronized (owner.lock) {
            try {
                // Only items, index and data come from the caller, and the other arguments are the
                // constants 0, -1 and -1L for every request.
                owner.controller.queueLoad(client, items, index, 0, -1, -1L, data);
            } catch (IllegalStateException | SendFailedException exception) {
                setResult(createFailedResult(
                        new Status(2100)));
            }
        }
    }
}
