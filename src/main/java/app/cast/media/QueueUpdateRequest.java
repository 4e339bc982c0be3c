/*
 * Pending request that sends queueUpdate with the stored index and JSON data under the owner's
 * lock, and fails with status code 2100 if the send throws.
 */
package app.cast.media;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import cast.internal.SendFailedException;

final class QueueUpdateRequest extends RemoteMediaClient.PendingRequest {
    private final RemoteMediaClient owner;
    private final int index;
    private final JSONObject data;

    QueueUpdateRequest(RemoteMediaClient remoteMediaClient, GoogleApiClient apiClient,
                       int newIndex, JSONObject newData) {
        remoteMediaClient.super(apiClient);
        owner = remoteMediaClient;
        index = newIndex;
        data = newData;
    }

    @Override
    protected final void execute(cast.internal.CastConnection connection) {
        synchronized (owner.lock) {
            try {
                // Here the index goes in the sixth argument while the second stays 0, but
                // QueueItemUpdateRequest puts its index in the second, so the two calls are not
                // interchangeable.
                owner.controller.queueUpdate(client, 0, -1L, null, 0, index, data);
            } catch (IllegalStateException | SendFailedException exception) {
                setResult(createFailedResult(
                        new Status(2100)));
            }
        }
    }
}
