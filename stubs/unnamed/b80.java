package unnamed;

import java.util.Map;

/** Flutter stand-in: a method call, with method a and arguments b. */
public final class b80 {
    public final String a;
    public final Object b;

    public b80(String method, Object arguments) {
        this.a = method;
        this.b = arguments;
    }

    /** The argument map's value of key, null when the arguments are not a map. */
    public Object a(String key) {
        // Flutter's version throws ClassCastException for arguments that are neither a Map nor a
        // JSONObject.
        return b instanceof Map ? ((Map<?, ?>) b).get(key) : null;
    }
}
