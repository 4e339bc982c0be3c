/*
 * Rebuilds a RecordData from a safe-parcel encoded parcel. Fields come as id-tagged entries in any
 * order up to the end offset read from the object header; ids 1 to 3 fill the text, int and long,
 * and any other id is skipped.
 */
package app.fragment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class RecordCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int intValue = 0;
        // With all bits set this is -1, the value used when field 3 is missing; a missing text
        // stays null and a missing int stays 0.
        long longValue = 0xFFFFFFFFFFFFFFFFL;
        String text = null;
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch(SafeParcelReader.getFieldId(header)) {
                case 1: {
                    text = SafeParcelReader.createString(parcel, header);
                    // If an id repeats, the later entry wins.
                    continue;
                }
                case 2: {
                    intValue = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
                case 3: {
                    longValue = SafeParcelReader.readLong(parcel, header);
                    continue;
                }
            }
            SafeParcelReader.skipUnknownField(parcel, header);
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new RecordData(text, intValue, longValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new RecordData[size];
    }
}
