package com.google.android.gms.cast;

/**
 * Stand-in for play-services-cast's MediaQueueItem (not a dependency): an item of the cast
 * receiver's media queue, as the queue requests pass it on.
 */
public class MediaQueueItem {
}
