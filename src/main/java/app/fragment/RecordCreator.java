package app.fragment;

import android.os.Parcel;
import android.os.Parcelable;

import common.parcel.ParcelReader;

/**
 * Field ids here are 1 = text, 2 = intValue and 3 = longValue, which is not the same order as the
 * RecordData constructor.
 */
public final class RecordCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int intValue = 0;
        // 0xFFFFFFFFFFFFFFFFL is -1 as a long, so RecordData gets -1 when field 3 is absent.
        // Absent text gives null and absent int gives 0.
        long longValue = 0xFFFFFFFFFFFFFFFFL;
        String text = null;
        while(parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch(ParcelReader.getFieldId(header)) {
                case 1: {
                    text = ParcelReader.createString(parcel, header);
                    continue;
                }
                case 2: {
                    intValue = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 3: {
                    longValue = ParcelReader.readLong(parcel, header);
                    continue;
                }
            }
            // Unknown ids are skipped, so extra fields do not stop parsing.
            ParcelReader.skipUnknownField(parcel, header);
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new RecordData(text, intValue, longValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new RecordData[size];
    }
}
