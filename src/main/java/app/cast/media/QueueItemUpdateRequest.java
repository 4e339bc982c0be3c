/*
 * Pending request that updates one queue item. Under the owner's lock it first checks that
 * getItemIndex does not return -1 for the stored index, and only then sends queueUpdate with that
 * index, position and JSON data.
 */
package app.cast.media;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import cast.internal.SendFailedException;

final class QueueItemUpdateRequest extends RemoteMediaClient.PendingRequest {
    private final RemoteMediaClient owner;
    private final int index;
    private final long position;
    private final JSONObject data;

    QueueItemUpdateRequest(RemoteMediaClient remoteMediaClient, GoogleApiClient apiClient,
                           int newIndex, long newPosition, JSONObject newData) {
        remoteMediaClient.super(apiClient);
        owner = remoteMediaClient;
        index = newIndex;
        position = newPosition;
        data = newData;
    }

    @Override
    protected final void execute(cast.internal.CastConnection connection) {
        synchronized (owner.lock) {
            // The check and the send share one synchronized block, so no other holder of
            // owner.lock can change anything between them.
            if (owner.getItemIndex(index) != -1) {
                try {
                    owner.controller.queueUpdate(client, index, position, null, 0,
                            null, data);
                } catch (IllegalStateException | SendFailedException exception) {
                    // A send that throws completes the request with status code 2100 instead.
                    setResult(createFailedResult(
                            new Status(2100)));
                }
            } else {
                // Item not found in the queue: complete with status code 0.
                setResult(createFailedResult(new Status(0)));
            }
        }
    }
}
