/*
 * Checks that ThreadLocalPlatformImplementations gives a Kotlin Random backed by the calling
 * thread's ThreadLocalRandom, and that ranged draws stay within their bounds.
 */
package app.content;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ThreadLocalRandom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.random.ThreadLocalRandomSource;
import kotlin.random.Random;

// Robolectric: kotlin.random.Random reads android.os.Build when it first loads.
@RunWith(RobolectricTestRunner.class)
public class ThreadLocalPlatformImplementationsTest {

    @Test
    public void defaultPlatformRandomDrawsFromTheThreadsRandom() {
        Random model = new ThreadLocalPlatformImplementations().defaultPlatformRandom();
        // The wrapper must hold the current thread's ThreadLocalRandom itself, not a separately
        // seeded generator.
        assertSame(ThreadLocalRandom.current(), ((ThreadLocalRandomSource) model).getImpl());
        for (int i = 0; i < 20; i++) {
            // nextInt(from, until) includes 3 and excludes 6, so only 3, 4 and 5 may appear over
            // the 20 draws.
            int n = model.nextInt(3, 6);
            assertTrue(n >= 3 && n < 6);
        }
    }
}
