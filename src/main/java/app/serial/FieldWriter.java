package app.serial;

import java.io.IOException;

/**
 * This interface encapsulates an object field writer.
 */
public interface FieldWriter {
    /**
     * Writes an object type field.
     *
     * @param fieldDescriptor the field's field descriptor
     * @param object          the value object
     * @return the field writer
     * @throws IOException if writing the field fails
     */
    FieldWriter writeObject(FieldDescriptor fieldDescriptor, Object object)
            throws IOException;

    /**
     * Writes an {@code int} type field.
     *
     * @param name            the field's name
     * @param value           the value
     * @return the field writer
     * @throws IOException if writing the field fails
     */
    FieldWriter writeInt(String name, int value) throws IOException;

    /**
     * Writes a {@code long} type field.
     *
     * @param fieldDescriptor the field's field descriptor
     * @param value           the value
     * @return the field writer
     * @throws IOException if writing the field fails
     */
    FieldWriter writeLong(FieldDescriptor fieldDescriptor, long value)
            throws IOException;

    /**
     * Writes a field.
     *
     * @param name            the field's name
     * @param object          the value object
     * @return the field writer
     * @throws IOException if writing the field fails
     */
    FieldWriter writeField(String name, Object object)
            throws IOException;
}
