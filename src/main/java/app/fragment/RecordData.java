/*
 * Carries a string, an int and a long as public final fields with no behaviour; the constructor
 * only assigns them.
 */
package app.fragment;

/**
 * Values RecordCreator reads from a parcel: field 1 text, 2 intValue, 3 longValue.
 */
public final class RecordData {
    public final String text;
    public final int intValue;
    public final long longValue;

    public RecordData(String text, int intValue, long longValue) {
        this.text = text;
        this.intValue = intValue;
        this.longValue = longValue;
    }
}
