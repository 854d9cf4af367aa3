package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.stream.JsonWriter;

/** Gson's plain object adapter; code - 1 is the ToNumberPolicy ordinal for numbers (1: double). */
public final class ObjectAdapter extends JsonAdapter {
    public final Gson gson;

    public ObjectAdapter(int code) {
        gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.values()[code - 1]).create();
    }

    @Override
    public Object read(JsonReader reader) {
        // Gson.fromJson gives null for an empty document, where Gson's ObjectTypeAdapter throws.
        return gson.fromJson(reader.gson, Object.class);
    }

    @Override
    public void write(JsonWriter writer, Object value) {
        gson.toJson(value, Object.class, writer);
    }
}
