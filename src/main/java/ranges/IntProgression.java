/*
 * Describes an arithmetic int sequence by its ends and step, and leaves iteration to
 * IntProgressionIterator.
 */
package ranges;

import java.util.Iterator;

/**
 * The ints from first to last by step; step is 1 or -1 here, so last is always reached.
 */
public class IntProgression implements Iterable<Integer> {
	public static final Companion Companion = new Companion();

	private final int first;

	private final int last;

	private final int step;

	IntProgression(int start, int endInclusive, int step) {
		this.first = start;
		this.last = endInclusive;
		this.step = step;
	}

	public final int getFirst() {
		return first;
	}

	public final int getLast() {
		return last;
	}

	public boolean isEmpty() {
		// Example: 5 to 1 with step 1 is empty, and so is 1 to 5 with step -1; a step of 0 is
		// handled like a negative one.
		return step > 0 ? first > last : first < last;
	}

	@Override
	public Iterator<Integer> iterator() {
		return new IntProgressionIterator(first, last, step);
	}

	public static final class Companion {
		/**
		 * Stores the arguments as given, without checking step.
		 */
		public IntProgression fromClosedRange(int rangeStart, int rangeEnd, int step) {
			return new IntProgression(rangeStart, rangeEnd, step);
		}
	}
}
