/*
 * Pins the behaviour of the small array, list, map and set helpers: copying with default arguments
 * chosen by a bit mask, and single-element lookups with their failures. It also covers read-only
 * collections collapsed to shared empty or singleton forms, and size fallbacks for iterables that
 * are not collections.
 */
package collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class CollectionHelpersTest {

    @Test
    public void arrayCopyWithDefaultsAndSingleElements() {
        Object[] dst = new Object[3];
        // mask 2|8: destinationOffset 0 and endIndex the source length; startIndex 1 is given.
        assertSame(dst, ArraysKt.copyIntoWithDefaults(new Object[] {"a", "b", "c"}, dst, 9, 1, 9, 2 | 8, null));
        assertArrayEquals(new Object[] {"b", "c", null}, dst);
        assertEquals('x', ArraysKt.single(new char[] {'x'}));
        assertEquals("a", ArraysKt.singleOrNull(new Object[] {"a"}));
        // Two elements make singleOrNull return null rather than throw, unlike single in the next
        // test.
        assertNull(ArraysKt.singleOrNull(new Object[] {"a", "b"}));
    }

    @Test
    public void singleOfEmptyOrTwoElementsThrows() {
        assertThrows(NoSuchElementException.class, () -> ArraysKt.single(new char[0]));
        assertThrows(IllegalArgumentException.class, () -> ArraysKt.single(new char[] {'a', 'b'}));
    }

    @Test
    public void listHelpers() {
        // An empty list collapses to the shared empty list instance, hence assertSame rather than
        // assertEquals.
        assertSame(Collections.emptyList(), CollectionsKt.optimizeReadOnlyList(new ArrayList()));
        assertEquals(Collections.singletonList("a"), CollectionsKt.optimizeReadOnlyList(new ArrayList(Arrays.asList("a"))));
        // A method reference yields an Iterable that is not a Collection, which forces each helper
        // below onto its element-by-element path.
        Iterable plain = Arrays.asList("b", "c")::iterator;
        assertEquals(2, CollectionsKt.collectionSizeOrDefault(Arrays.asList(1, 2), 7));
        // With no size to read from a plain Iterable, the default 7 comes back.
        assertEquals(7, CollectionsKt.collectionSizeOrDefault(plain, 7));
        List list = new ArrayList(Arrays.asList("a"));
        // Adding from a plain Iterable still appends in iteration order and reports a change.
        assertEquals(true, CollectionsKt.addAll(list, plain));
        assertEquals(Arrays.asList("a", "b", "c"), list);
        assertEquals(Arrays.asList("b", "c"), CollectionsKt.toList(plain));
        assertEquals(new HashSet(Arrays.asList("a", "b")), CollectionsKt.toSet(Arrays.asList("a", "b", "a")));
        // Duplicates collapse in toSet, and an empty input gives the shared empty set instance.
        assertSame(Collections.emptySet(), CollectionsKt.toSet(new ArrayList()));
    }

    @Test
    public void mapCapacityAndSets() {
        assertEquals(3, MapsKt.mapCapacity(2));
        assertEquals(14, MapsKt.mapCapacity(10));
        // Small sizes get one extra slot (2 becomes 3) and 10 grows to 14. A size of 1<<30
        // saturates at Integer.MAX_VALUE instead of overflowing.
        assertEquals(Integer.MAX_VALUE, MapsKt.mapCapacity(1 << 30));
        assertSame(Collections.emptySet(), ReadOnlySets.emptySet());
        assertEquals(Collections.singleton("a"), ReadOnlySets.optimizeReadOnlySet(new HashSet(Arrays.asList("a"))));
    }
}
