/*
 * Writes an optional Parcelable into a Parcel behind an int presence flag.
 */
package cast.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel writing for the cast binder proxies.
 */
public final class ParcelWriter {
    private ParcelWriter() {}

    /** Writes 0 for null, else 1 and then the value, as the receiving stub reads it. */
    public static void writeNullable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            // Flags 0 writes the value without PARCELABLE_WRITE_RETURN_VALUE; the reader checks
            // the int first.
            value.writeToParcel(parcel, 0);
        }
    }
}
