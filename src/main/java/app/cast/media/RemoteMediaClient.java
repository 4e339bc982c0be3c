/*
 * Wraps a Controller that sends media commands to a cast receiver and answers through
 * RequestListener callbacks. Each PendingRequest builds one such listener at construction, holding
 * both the request and this client, and its execute issues the actual command over a
 * CastConnection. retryRequest and getItemIndex hand request and item ids back to the controller;
 * retries run while holding lock, so they are serialised with any other controller call made under
 * the same monitor. The handler is bound to the main looper, so anything posted to it runs on the
 * UI thread.
 */
package app.cast.media;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import org.json.JSONObject;

import cast.internal.SendFailedException;
import cast.internal.RequestListener;
import cast.internal.CastConnection;

/**
 * Media requests to a cast receiver. Each request makes one controller call under lock, and the
 * controller answers through the request's callbacks.
 */
public class RemoteMediaClient {
    /**
     * Shared monitor for controller calls; retryRequest holds it while calling the controller.
     */
    final Object lock = new Object();
    final Controller controller;
    /**
     * Created on the main looper, so runnables posted here run on the UI thread whatever thread
     * posts them.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    public RemoteMediaClient(Controller controller) {
        this.controller = controller;
    }

    /**
     * Sends the requests to the receiver and keeps its queue; each call may throw
     * SendFailedException when it cannot be sent.
     */
    public interface Controller {
        void getStatus(RequestListener callbacks) throws SendFailedException;

        void queueLoad(RequestListener callbacks, MediaQueueItem[] items, int startIndex, int repeatMode, int startItem,
                       long position, JSONObject customData) throws SendFailedException;

        void queueInsert(RequestListener callbacks, MediaQueueItem[] items, int insertBefore, int currentIndex, long position,
                         JSONObject customData) throws SendFailedException;

        void queueRemove(RequestListener callbacks, int[] itemIds) throws SendFailedException;

        void queueUpdate(RequestListener callbacks, int currentItemId, long position, MediaQueueItem[] items, int jump,
                         Integer repeatMode, JSONObject customData) throws SendFailedException;

        void seek(RequestListener callbacks, long position, int resumeState, JSONObject customData) throws SendFailedException;

        void setActiveTracks(RequestListener callbacks, JSONObject customData) throws SendFailedException;

        void setVolume(RequestListener callbacks, JSONObject customData) throws SendFailedException;

        void setProperties(RequestListener callbacks, JSONObject customData) throws SendFailedException;

        void onStatusError(long requestId, int statusCode);

        /** Position of the item in the receiver's queue, or -1. */
        int getItemIndex(int itemId);

        void retry(long requestId);
    }

    /**
     * A pass-through to the controller that, unlike retryRequest, does not take lock.
     */
    int getItemIndex(int itemId) {
        return controller.getItemIndex(itemId);
    }

    void retryRequest(long requestId) {
        synchronized (lock) {
            controller.retry(requestId);
        }
    }

    public interface Result extends com.google.android.gms.common.api.Result {
    }

    /** A receiver's answer: its status and custom data. */
    public static final class MediaResult implements Result {
        private final Status status;
        private final JSONObject customData;

        MediaResult(Status status, JSONObject customData) {
            this.status = status;
            this.customData = customData;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public JSONObject getCustomData() {
            return customData;
        }
    }

    /** Source of the status-only results of StatusResult. */
    static final class RequestFactory {
    }

    static final class ControllerHolder {
        final RemoteMediaClient remoteMediaClient;

        ControllerHolder(RemoteMediaClient remoteMediaClient) {
            this.remoteMediaClient = remoteMediaClient;
        }
    }

    /**
     * Carries a client, a request id and a delay in milliseconds together; it has no logic of its
     * own.
     */
    static final class TimerTaskHolder {
        final RemoteMediaClient remoteMediaClient;
        final long requestId;
        final long delayMillis;

        TimerTaskHolder(RemoteMediaClient remoteMediaClient, long requestId, long delayMillis) {
            this.remoteMediaClient = remoteMediaClient;
            this.requestId = requestId;
            this.delayMillis = delayMillis;
        }
    }

    /**
     * One request; client is the callbacks the controller answers it through.
     */
    abstract class PendingRequest extends BasePendingResult<Result> {
        /**
         * Created once per request object, so every controller answer for this request reaches the
         * same listener, which holds both this request and the enclosing client.
         */
        final RequestListener client = new RequestCallbacks(this, RemoteMediaClient.this);

        PendingRequest(GoogleApiClient apiClient) {
            super(apiClient);
        }

        /** Status requests pass true; they are completed the same way. */
        PendingRequest(GoogleApiClient apiClient, boolean statusRequest) {
            // statusRequest is neither stored nor read, so both constructors leave identical
            // state.
            super(apiClient);
        }

        /**
         * Subclasses issue their one controller command here using the given connection.
         */
        protected abstract void execute(CastConnection connection);

        @Override
        protected Result createFailedResult(Status status) {
            // BasePendingResult calls this when it must supply a result without a receiver answer;
            // it returns a new ErrorResult built from this request and that status.
            return new ErrorResult(this, status);
        }
    }
}
