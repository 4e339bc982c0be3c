package app.platform;

import java.util.Random;

/**
 * A kotlin.random.Random that takes its bits from the java.util.Random that getRandom returns.
 */
public abstract class AbstractRandomSource extends kotlin.random.Random {
    public abstract Random getRandom();

    @Override
    public int nextBits(int bitCount) {
        // The upper bitCount bits of one int; none when bitCount is 0.
        return getRandom().nextInt() >>> (32 - bitCount) & (-bitCount >> 31);
    }
}
