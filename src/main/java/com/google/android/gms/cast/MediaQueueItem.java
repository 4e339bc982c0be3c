package com.google.android.gms.cast;

/**
 * An item of the cast receiver's media queue, as the queue requests pass it on.
 */
public class MediaQueueItem {
}
