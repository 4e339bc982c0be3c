/*
 * Identifies a serialized field by its name plus a map of properties, and compares by value over
 * both. The only factory, of, uses an empty map, so descriptors made through it are equal exactly
 * when their names are equal.
 */
package app.serial;

import java.util.Collections;
import java.util.Map;

/**
 * A field descriptor object, containing a name and properties.
 */
public final class FieldDescriptor {
    private final String name;
    private final Map properties;

    private FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof FieldDescriptor) {
            FieldDescriptor rhs = (FieldDescriptor) obj;
            return name.equals(rhs.name) && properties.equals(rhs.properties);
        } else
            return false;
    }

    @Override
    public int hashCode() {
        // Multiplies the name's hash by 31 and adds the map's hash, which keeps hashCode
        // consistent with equals.
        int hc = name.hashCode();
        return hc * 31 + properties.hashCode();
    }

    @Override
    public String toString() {
        // Prints only the property values, not their keys.
        return "FieldDescriptor{" + "name=" + name + ", properties=" + properties.values() + '}';
    }
}
