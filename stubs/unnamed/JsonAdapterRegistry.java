package unnamed;

import com.google.gson.ToNumberPolicy;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The registered JSON adapter factories, and the number reading they share. */
public final class JsonAdapterRegistry {
    public static final List<AdapterFactoryEntry> factories = new CopyOnWriteArrayList<>();

    public static void register(AdapterFactoryEntry factory) {
        factories.add(factory);
    }

    public static AdapterFactoryEntry createFactory(Class<?> type, JsonAdapter adapter) {
        AdapterFactoryEntry factory = new AdapterFactoryEntry(adapter, 1);
        factory.type = type;
        return factory;
    }

    /** Reads a number by Gson's ToNumberPolicy of ordinal code - 1. */
    public static Object readAs(int code, JsonReader reader) {
        try {
            return ToNumberPolicy.values()[code - 1].readNumber(reader.gson);
        } catch (IOException e) {
            throw JsonReader.failed(e);
        }
    }

    /** The factory's adapter, reading values of at most maxDepth levels of nesting. */
    public static JsonAdapter withDepth(AdapterFactoryEntry factory, int maxDepth) {
        return new JsonAdapter() {
            @Override
            public Object read(JsonReader reader) {
                Object value = factory.adapter.read(reader);
                if (depth(value) > maxDepth) {
                    throw new JsonDataException("Nesting deeper than " + maxDepth + " levels");
                }
                return value;
            }

            @Override
            public void write(JsonWriter writer, Object value) throws IOException {
                factory.adapter.write(writer, value);
            }
        };
    }

    static int depth(Object value) {
        Iterable<?> children = value instanceof Map ? ((Map<?, ?>) value).values()
                : value instanceof List ? (List<?>) value : null;
        if (children == null) {
            return 0;
        }
        int deepest = 0;
        for (Object child : children) {
            deepest = Math.max(deepest, depth(child));
        }
        return deepest + 1;
    }
}
