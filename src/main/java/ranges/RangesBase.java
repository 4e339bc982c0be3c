/*
 * Static helpers that clamp an int or long into bounds and build a descending progression.
 */
package ranges;

abstract class RangesBase extends RangesInternal {
	public static int coerceAtLeast(int value, int minimumValue) {
		return value < minimumValue ? minimumValue : value;
	}

	public static int coerceAtMost(int value, int maximumValue) {
		return value > maximumValue ? maximumValue : value;
	}

	public static long coerceAtMostLong(long value, long maximumValue) {
		return value > maximumValue ? maximumValue : value;
	}

	/**
	 * Example with bounds 0 and 10: 15 gives 10, -3 gives 0, and 7 stays 7. Bounds of 10 and 0
	 * throw IllegalArgumentException before value is looked at.
	 */
	public static int coerceIn(int value, int minimumValue, int maximumValue) {
		if (minimumValue > maximumValue) {
			throw new IllegalArgumentException(
					"Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
		} else if (value < minimumValue) {
			return minimumValue;
		} else {
			return value > maximumValue ? maximumValue : value;
		}
	}

	public static IntProgression progressionDownTo(int start, int end) {
		// A step of -1 makes the progression count down from start toward end.
		return IntProgression.Companion.fromClosedRange(start, end, -1);
	}

}
