/*
 * Pending request that inserts queue items through the owner's controller. It passes the stored
 * items, index, count, position and JSON data to queueInsert in that order, and fails with status
 * code 2100 if the send throws IllegalStateException or SendFailedException.
 */
package app.cast.media;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import cast.internal.SendFailedException;

final class QueueInsertItemsRequest extends RemoteMediaClient.PendingRequest {
    private final RemoteMediaClient owner;
    private final com.google.android.gms.cast.MediaQueueItem[] items;
    private final int index;
    private final int count;
    private final long position;
    private final JSONObject data;

    QueueInsertItemsRequest(RemoteMediaClient remoteMediaClient, GoogleApiClient apiClient,
                            com.google.android.gms.cast.MediaQueueItem[] newItems, int newIndex, int newCount,
                            long newPosition, JSONObject newData) {
        // PendingRequest is an inner class, so this qualified super call supplies the
        // RemoteMediaClient as its enclosing instance.
        remoteMediaClient.super(apiClient);
        this.owner = remoteMediaClient;
        this.items = newItems;
        this.index = newIndex;
        this.count = newCount;
        this.position = newPosition;
        this.data = newData;
    }

    @Override
    protected final void execute(cast.internal.CastConnection connection) {
        // Holding owner.lock keeps this send from running at the same time as any other code that
        // synchronizes on the same lock.
        synchronized (owner.lock) {
            try {
                owner.controller.queueInsert(client, items, index, count, position, data);
            } catch (IllegalStateException | SendFailedException exception) {
                setResult(createFailedResult(new Status(2100)));
            }
        }
    }

}
