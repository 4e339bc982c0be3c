/*
 * Reads id-tagged entries until the end offset taken from the object header, so fields may come in
 * any order. Missing fields keep 0 or null, unknown ids are skipped, and a repeated id keeps its
 * last value.
 */
package app.fragment;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Rebuilds a StatusData from id-tagged parcel fields. Ids 1 to 4 map to firstInt, secondInt,
 * pendingIntent and text, which is the constructor's argument order.
 */
public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String text = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int secondInt = 0;
        int firstInt = 0;
        PendingIntent pendingIntent = null;
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch(SafeParcelReader.getFieldId(header)) {
                case 1: {
                    firstInt = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    secondInt = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
                case 3: {
                    // The PendingIntent is read as a nested parcelable through its own CREATOR.
                    pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    continue;
                }
                case 4: {
                    text = SafeParcelReader.createString(parcel, header);
                    continue;
                }
            }
            SafeParcelReader.skipUnknownField(parcel, header);
        }
        // Checks that reading stopped exactly at the end offset of the object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StatusData(firstInt, secondInt, pendingIntent, text);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a StatusData array so callers get the proper element type.
        return new StatusData[size];
    }
}
