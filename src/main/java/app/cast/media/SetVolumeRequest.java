/*
 * Pending request that passes its JSON data to the controller's setVolume under the owner's lock,
 * and fails with status code 2100 when the send throws.
 */
package app.cast.media;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import cast.internal.SendFailedException;

final class SetVolumeRequest extends RemoteMediaClient.PendingRequest {
    private final RemoteMediaClient owner;
    private final JSONObject data;

    SetVolumeRequest(RemoteMediaClient remoteMediaClient, GoogleApiClient apiClient,
                     JSONObject newData) {
        // The qualified super call supplies the enclosing RemoteMediaClient that the inner
        // PendingRequest class requires.
        remoteMediaClient.super(apiClient);
        owner = remoteMediaClient;
        data = newData;
    }

    @Override
    protected final void execute(cast.internal.CastConnection connection) {
        synchronized (owner.lock) {
            try {
                owner.controller.setVolume(client, data);
            } catch (IllegalStateException | SendFailedException exception) {
                setResult(createFailedResult(
                        new Status(2100)));
            }
        }
    }
}
