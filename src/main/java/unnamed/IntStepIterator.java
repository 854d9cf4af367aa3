/*
 * Yields first, first+step and so on up to finalElement. next() stops only when it lands exactly
 * on finalElement, so last must be reachable from first in whole steps: first 1, last 7, step 3
 * gives 1, 4, 7.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks an IntStepRange; its callers may step it through the public fields. */
public final class IntStepIterator implements Iterator<Integer> {
    public final int step;
    public final int finalElement;
    public boolean hasMore;
    public int nextValue;

    public IntStepIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        // The iteration is empty when last lies on the wrong side. For example, first 5, last 1,
        // step 1 gives hasMore false, and next() then throws.
        this.hasMore = step > 0 ? first <= last : first >= last;
        this.nextValue = hasMore ? first : last;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }

    @Override
    public Integer next() {
        int value = nextValue;
        if (value == finalElement) {
            if (!hasMore) {
                throw new NoSuchElementException();
            }
            hasMore = false;
        } else {
            nextValue += step;
        }
        return value;
    }
}
