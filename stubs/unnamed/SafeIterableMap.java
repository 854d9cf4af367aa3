package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Replacement of androidx.arch's SafeIterableMap: entries in insertion order, with its live iterators. */
public final class SafeIterableMap {
    public final List<Map.Entry<Object, Object>> entries = new ArrayList<>();
    public final WeakHashMap<Object, Boolean> iterators = new WeakHashMap<>();

    public Object putIfAbsent(Object key, Object value) {
        for (Map.Entry<Object, Object> entry : entries) {
            if (entry.getKey().equals(key)) {
                return entry.getValue();
            }
        }
        entries.add(new AbstractMap.SimpleImmutableEntry<>(key, value));
        return null;
    }
}
