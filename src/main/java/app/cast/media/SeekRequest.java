/*
 * Pending request that sends a seek with the stored position, page index and JSON data through the
 * owner's controller under its lock, and fails with status code 2100 if the send throws.
 */
package app.cast.media;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import cast.internal.SendFailedException;

final class SeekRequest extends RemoteMediaClient.PendingRequest {
    private final RemoteMediaClient owner;
    private final long position;
    private final int pageIndex;
    private final JSONObject data;

    SeekRequest(RemoteMediaClient remoteMediaClient, GoogleApiClient apiClient, long newPosition,
                int newPageIndex, JSONObject newData) {
        remoteMediaClient.super(apiClient);
        owner = remoteMediaClient;
        position = newPosition;
        pageIndex = newPageIndex;
        data = newData;
    }

    @Override
    protected final void execute(cast.internal.CastConnection connection) {
        synchronized (owner.lock) {
            try {
                // Only IllegalStateException and SendFailedException become a result, and any
                // other runtime exception leaves execute with no result set here.
                owner.controller.seek(client, position, pageIndex, data);
            } catch (IllegalStateException | SendFailedException exception) {
                setResult(createFailedResult(
                        new Status(2100)));
            }
        }
    }
}
