package unnamed;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** Reads and writes one type of JSON value. */
public abstract class JsonAdapter {
    public abstract Object read(JsonReader reader);

    public abstract void write(JsonWriter writer, Object value) throws IOException;
}
