package app.cast.media;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import w4.t0_2;

/**
 * Request that passes custom data to the controller's setActiveTracks, under owner.lock.
 */
final class SetActiveTracksRequest extends RemoteMediaClient.PendingRequest {
    private final RemoteMediaClient owner;
    private final JSONObject data;

    SetActiveTracksRequest(RemoteMediaClient remoteMediaClient, GoogleApiClient apiClient,
                           JSONObject newData) {
        remoteMediaClient.super(apiClient);
        owner = remoteMediaClient;
        data = newData;
    }

    @Override
    protected final void execute(w4.x_2 connection) {
        synchronized (owner.lock) {
            try {
                owner.controller.setActiveTracks(client, data);
            } catch (IllegalStateException | t0_2 exception) {
                setResult((RemoteMediaClient.Result) createFailedResult(
                        new Status(2100)));
            }
        }
    }
}
