/*
 * Holds only the bounds. Each iterator() call starts a fresh IntStepIterator, so the range can be
 * walked any number of times.
 */
package unnamed;

import java.util.Iterator;

/** The ints from first to last by step. */
public final class IntStepRange implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    public IntStepRange(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IntStepIterator(first, last, step);
    }
}
