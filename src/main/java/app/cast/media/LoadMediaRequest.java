/*
 * Pending request that sends a queueUpdate through the owner's controller under the owner's lock,
 * with only the JSON data supplied by the caller, and fails with status code 2100 when the send
 * throws.
 */
package app.cast.media;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import cast.internal.SendFailedException;

final class LoadMediaRequest extends RemoteMediaClient.PendingRequest {
    private final RemoteMediaClient owner;
    private final JSONObject data;

    LoadMediaRequest(RemoteMediaClient remoteMediaClient, GoogleApiClient apiClient,
                     JSONObject newData) {
        remoteMediaClient.super(apiClient);
        this.owner = remoteMediaClient;
        this.data = newData;
    }

    @Override
    protected final void execute(cast.internal.CastConnection connection) {
        synchronized (this.owner.lock) {
            try {
                // QueueUpdateRequest passes 0 and its index in the fifth and sixth arguments, but
                // this call passes the fixed value 1 and null there, so the two requests send
                // different updates even with the same data.
                this.owner.controller.queueUpdate(this.client, 0, -1L, null, 1, null, this.data);
            } catch (IllegalStateException | SendFailedException e) {
                setResult(createFailedResult(
                        new Status(2100)));
            }
        }
    }
}
