/*
 * Makes the static clamping and progression helpers of the package-private RangesBase available
 * through a public class, with each method passing its arguments straight through.
 */
package ranges;

public abstract class RangesKt extends RangesBase {
	public static int coerceAtLeast(int value, int minimumValue) {
		// Each call is qualified with RangesBase because the same signature here hides the
		// inherited static method, so an unqualified call would call itself.
		return RangesBase.coerceAtLeast(value, minimumValue);
	}

	public static int coerceAtMost(int value, int maximumValue) {
		return RangesBase.coerceAtMost(value, maximumValue);
	}

	public static long coerceAtMostLong(long value, long maximumValue) {
		return RangesBase.coerceAtMostLong(value, maximumValue);
	}

	public static int coerceIn(int value, int minimumValue, int maximumValue) {
		return RangesBase.coerceIn(value, minimumValue, maximumValue);
	}

	public static IntProgression progressionDownTo(int start, int end) {
		return RangesBase.progressionDownTo(start, end);
	}

}
