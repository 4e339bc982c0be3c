package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.random.AbstractPlatformRandom;

/**
 * An implementation of {@link AbstractPlatformRandom} based on
 * {@link ThreadLocalRandom}.
 */
public final class ThreadLocalRandomSource extends AbstractPlatformRandom {

    @Override
    public Random getImpl() {
        // Returns the calling thread's generator; do not cache it in a field shared between
        // threads.
        return ThreadLocalRandom.current();
    }
}
