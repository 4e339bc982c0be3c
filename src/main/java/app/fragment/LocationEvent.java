package app.fragment;

import android.app.PendingIntent;

/**
 * Values StatusCreator reads from a parcel: fields 1 to 4 in constructor order.
 */
public final class LocationEvent {
    public final int firstInt;
    public final int secondInt;
    public final PendingIntent bridge;
    public final String text;

    public LocationEvent(int firstInt, int secondInt, PendingIntent bridge, String text) {
        this.firstInt = firstInt;
        this.secondInt = secondInt;
        this.bridge = bridge;
        this.text = text;
    }
}
