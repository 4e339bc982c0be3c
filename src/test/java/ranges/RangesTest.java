/*
 * Exercises the RangesKt helpers and IntRange in the ranges package: clamping a value to bounds,
 * descending progressions, and IntRange equality, hashing and iteration at the int limit.
 */
package ranges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RangesTest {

    private static List<Integer> list(Iterable<Integer> progression) {
        List<Integer> out = new ArrayList<>();
        progression.forEach(out::add);
        return out;
    }

    @Test
    public void coerce() {
        assertEquals(3, RangesKt.coerceAtLeast(1, 3));
        assertEquals(5, RangesKt.coerceAtMost(9, 5));
        assertEquals(4L, RangesKt.coerceAtMostLong(4L, 5L));
        assertEquals(0, RangesKt.coerceIn(-3, 0, 10));
        assertEquals(10, RangesKt.coerceIn(12, 0, 10));
        assertEquals(5, RangesKt.coerceIn(5, 0, 10));
        // A minimum above the maximum is rejected with IllegalArgumentException rather than
        // clamped to either bound.
        assertThrows(IllegalArgumentException.class, () -> RangesKt.coerceIn(5, 10, 0));
    }

    @Test
    public void downToAndIntRange() {
        assertEquals(Arrays.asList(3, 2, 1), list(RangesKt.progressionDownTo(3, 1)));
        // A downTo whose start is below its end yields nothing instead of counting up.
        assertEquals(Arrays.asList(), list(RangesKt.progressionDownTo(1, 3)));
        assertEquals(new IntRange(1, 3), new IntRange(1, 3));
        // The expected value matches 31 * first + last: 31 * 1 + 3 = 34.
        assertEquals(34, new IntRange(1, 3).hashCode());
        assertNotEquals(new IntRange(1, 3), new IntRange(1, 4));
        // Empty ranges are equal whatever their bounds, and all of them hash to -1.
        assertEquals(new IntRange(5, 2), new IntRange(1, 0));
        assertEquals(-1, new IntRange(5, 2).hashCode());
        // Iteration must end after Integer.MAX_VALUE instead of overflowing and wrapping to
        // negative values.
        assertEquals(Arrays.asList(Integer.MAX_VALUE - 1, Integer.MAX_VALUE), list(new IntRange(Integer.MAX_VALUE - 1, Integer.MAX_VALUE)));
    }
}
