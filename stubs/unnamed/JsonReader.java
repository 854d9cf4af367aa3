package unnamed;

import java.io.IOException;
import java.io.Reader;

/** A JSON reader over Gson's; peek() gives Gson's token ordinal + 1, so NULL is 9. */
public final class JsonReader {
    public final com.google.gson.stream.JsonReader gson;

    public JsonReader(Reader in) {
        this.gson = new com.google.gson.stream.JsonReader(in);
    }

    /**
     * Moshi's reader lets the checked IOException through, but here it becomes an unchecked
     * JsonDataException that keeps only the message and drops the cause.
     */
    static JsonDataException failed(IOException e) {
        return new JsonDataException(e.getMessage());
    }

    public int peek() {
        try {
            return gson.peek().ordinal() + 1;
        } catch (IOException e) {
            throw failed(e);
        }
    }

    public void nextNull() {
        try {
            gson.nextNull();
        } catch (IOException e) {
            throw failed(e);
        }
    }

    public String nextString() {
        try {
            return gson.nextString();
        } catch (IOException e) {
            throw failed(e);
        }
    }

    public String getPath() {
        return gson.getPath();
    }
}
