/*
 * Listener that completes one pending request from controller callbacks. A replaced request gets a
 * failed result with status code 2103. A completed request gets a MediaResult with the reported
 * status code and the result if it is a JSONObject. An IllegalStateException from setResult is
 * logged and not rethrown.
 */
package app.cast.media;

import android.util.Log;

import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import cast.internal.RequestListener;

final class RequestCallbacks implements RequestListener {
    private final RemoteMediaClient.PendingRequest request;
    private final RemoteMediaClient owner;

    RequestCallbacks(RemoteMediaClient.PendingRequest pendingRequest, RemoteMediaClient remoteMediaClient) {
        this.request = pendingRequest;
        this.owner = remoteMediaClient;
    }

    @Override
    public final void onRequestReplaced(long requestId) {
        try {
            request.setResult(request.createFailedResult(new Status(2103)));
        } catch (IllegalStateException e) {
            Log.e("RemoteMediaClient", "Result already set when calling onRequestReplaced", e);
        }
    }

    @Override
    public final void onRequestCompleted(long requestId, int statusCode, Object result) {
        JSONObject json = null;
        // Any result that is not a JSONObject, including null, is dropped, and the MediaResult
        // gets null data.
        if (result instanceof JSONObject) {
            json = (JSONObject) result;
        }
        try {
            request.setResult(new RemoteMediaClient.MediaResult(new Status(statusCode), json));
        } catch (IllegalStateException exception) {
            Log.e("RemoteMediaClient", "Result already set when calling onRequestCompleted", exception);
        }
    }
}
