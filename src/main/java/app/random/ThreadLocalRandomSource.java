package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import app.platform.AbstractRandomSource;

/**
 * An implementation of {@link AbstractRandomSource} based on
 * {@link ThreadLocalRandom}.
 */
public final class ThreadLocalRandomSource extends AbstractRandomSource {

    @Override
    public Random getRandom() {
        // Returns the calling thread's generator; do not cache it in a field shared between
        // threads.
        return ThreadLocalRandom.current();
    }
}
