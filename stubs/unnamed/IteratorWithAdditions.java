package unnamed;

import java.util.Iterator;
import java.util.Map;

/** Iterates a SafeIterableMap and also yields the entries added while it runs. */
public final class IteratorWithAdditions implements Iterator<Map.Entry<Object, Object>> {
    public final SafeIterableMap map;
    private int index;

    public IteratorWithAdditions(SafeIterableMap map) {
        this.map = map;
    }

    @Override
    public boolean hasNext() {
        return index < map.entries.size();
    }

    @Override
    public Map.Entry<Object, Object> next() {
        // Past the end this throws IndexOutOfBoundsException, not the NoSuchElementException that
        // Iterator specifies.
        return map.entries.get(index++);
    }
}
