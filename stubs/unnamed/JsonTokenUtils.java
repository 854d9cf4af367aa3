package unnamed;

import com.google.gson.stream.JsonToken;

/** Token kinds as JsonReader.peek() gives them: Gson's token ordinal + 1. */
public final class JsonTokenUtils {
    public static int kindOf(int kind) {
        return kind - 1;
    }

    public static String describeToken(int kind) {
        return JsonToken.values()[kind - 1].name();
    }

    public static JsonDataException unexpected(Object value) {
        return new JsonDataException("Unexpected value: " + value);
    }
}
