/*
 * Carries two ints, a PendingIntent and a string as public final fields, taken in the order the
 * creator reads them; the constructor assigns them without any checks.
 */
package app.fragment;

import android.app.PendingIntent;

/**
 * Values StatusCreator reads from a parcel: fields 1 to 4 in constructor order.
 */
public final class StatusData {
    public final int firstInt;
    public final int secondInt;
    public final PendingIntent pendingIntent;
    public final String text;

    public StatusData(int firstInt, int secondInt, PendingIntent pendingIntent, String text) {
        this.firstInt = firstInt;
        this.secondInt = secondInt;
        this.pendingIntent = pendingIntent;
        this.text = text;
    }
}
