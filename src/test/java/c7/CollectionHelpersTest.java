package c7;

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
        assertSame(dst, a_2.b(new Object[] {"a", "b", "c"}, dst, 9, 1, 9, 2 | 8, null));
        assertArrayEquals(new Object[] {"b", "c", null}, dst);
        assertEquals('x', a_2.c(new char[] {'x'}));
        assertEquals("a", a_2.d(new Object[] {"a"}));
        assertNull(a_2.d(new Object[] {"a", "b"}));
    }

    @Test
    public void singleOfEmptyOrTwoElementsThrows() {
        assertThrows(NoSuchElementException.class, () -> a_2.c(new char[0]));
        assertThrows(IllegalArgumentException.class, () -> a_2.c(new char[] {'a', 'b'}));
    }

    @Test
    public void listHelpers() {
        assertSame(Collections.emptyList(), f_2.c(new ArrayList()));
        assertEquals(Collections.singletonList("a"), f_2.c(new ArrayList(Arrays.asList("a"))));
        Iterable plain = Arrays.asList("b", "c")::iterator;
        assertEquals(2, f_2.d(Arrays.asList(1, 2), 7));
        assertEquals(7, f_2.d(plain, 7));
        List list = new ArrayList(Arrays.asList("a"));
        assertEquals(true, f_2.e(list, plain));
        assertEquals(Arrays.asList("a", "b", "c"), list);
        assertEquals(Arrays.asList("b", "c"), f_2.g(plain));
        assertEquals(new HashSet(Arrays.asList("a", "b")), f_2.j(Arrays.asList("a", "b", "a")));
        assertSame(Collections.emptySet(), f_2.j(new ArrayList()));
    }

    @Test
    public void mapCapacityAndSets() {
        assertEquals(3, u_2.a(2));
        assertEquals(14, u_2.a(10));
        assertEquals(Integer.MAX_VALUE, u_2.a(1 << 30));
        assertSame(Collections.emptySet(), a0_2.b());
        assertEquals(Collections.singleton("a"), a0_2.c(new HashSet(Arrays.asList("a"))));
    }
}
