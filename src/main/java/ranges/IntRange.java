/*
 * Closed integer range with step 1, whose equals and hashCode treat every empty range as one
 * value.
 */
package ranges;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IntRange extends IntProgression {

	public static final Companion Companion = new Companion(null);

	/**
	 * 1..0 is empty because its first is greater than its last.
	 */
	private final static IntRange EMPTY = new IntRange(1, 0);

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof IntRange)) {
			return false;
		}
		// All empty ranges are equal whatever their bounds, so 5..1 equals 1..0. hashCode returns
		// -1 for each of them to stay consistent with this.
		if (isEmpty() && ((IntRange) other).isEmpty()) {
			return true;
		}

		return getFirst() == ((IntRange) other).getFirst() && getLast() == ((IntRange) other).getLast();
	}

	@Override
	public int hashCode() {
		if (isEmpty()) {
			return -1;
		}
		// Example: 2..5 hashes to 2 * 31 + 5 = 67.
		return (getFirst() * 31) + getLast();
	}

	@Override
	public boolean isEmpty() {
		return getFirst() > getLast();
	}

	@Override
	public String toString() {
		return getFirst() + ".." + getLast();
	}

	public static final class Companion {
		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		private Companion() {
		}

	}

	public IntRange(int start, int endInclusive) {
		super(start, endInclusive, 1);
	}

}
