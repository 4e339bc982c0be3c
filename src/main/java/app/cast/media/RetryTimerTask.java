/*
 * Task that retries the holder's request by id on the holder's client each time it runs, and is
 * posted to a handler as a plain Runnable even though it extends TimerTask.
 */
package app.cast.media;

import java.util.TimerTask;

final class RetryTimerTask extends TimerTask {
    private final RemoteMediaClient.TimerTaskHolder holder;
    private final RemoteMediaClient owner;

    RetryTimerTask(RemoteMediaClient.TimerTaskHolder timerTaskHolder, RemoteMediaClient remoteMediaClient) {
        this.holder = timerTaskHolder;
        this.owner = remoteMediaClient;
    }

    @Override
    public final void run() {
        holder.remoteMediaClient.retryRequest(holder.requestId);
        // Reschedule itself on the handler after the holder's delay.
        holder.remoteMediaClient.handler.postDelayed(this, holder.delayMillis);
    }
}
