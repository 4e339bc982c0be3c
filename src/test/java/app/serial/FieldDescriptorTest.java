/*
 * Checks that FieldDescriptor.of values are equal, with equal hash codes, exactly when their names
 * match, as hash-based collections require of keys.
 */
package app.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class FieldDescriptorTest {

    @Test
    public void descriptorsAreEqualByName() {
        assertEquals(FieldDescriptor.of("title"), FieldDescriptor.of("title"));
        assertEquals(FieldDescriptor.of("title").hashCode(), FieldDescriptor.of("title").hashCode());
        assertNotEquals(FieldDescriptor.of("title"), FieldDescriptor.of("body"));
    }
}
