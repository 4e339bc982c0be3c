/*
 * Walks an arithmetic sequence from first to last by step, returning last itself before it stops.
 */
package ranges;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntIterator {

	private final int step;

	private final int finalElement;

	private boolean hasMore;

	private int nextValue;

	public IntProgressionIterator(int first, int last, int step) {
		this.step = step;

		finalElement = last;
		boolean hasElements = true;
		// There are no elements when stepping forward from above last or backward from below it,
		// e.g. (3, 1, 1). hasMore is then false, and nextInt throws NoSuchElementException.
		if (step > 0 ? first > last : first < last) {
			hasElements = false;
		}
		hasMore = hasElements;
		nextValue = hasElements ? first : last;
	}

	@Override
	public int nextInt() {
		int i = this.nextValue;
		// Stopping relies on exact equality with finalElement, so last must be reachable from
		// first in whole steps; (1, 3, 1) yields 1, 2, 3.
		if (i != finalElement) {
			this.nextValue = step + i;
		} else {
			if (!this.hasMore) {
				throw new NoSuchElementException();
			}
			this.hasMore = false;
		}
		return i;
	}

	@Override
	public boolean hasNext() {
		return hasMore;
	}
}
