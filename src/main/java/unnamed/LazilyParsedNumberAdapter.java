package unnamed;

import com.google.gson.internal.LazilyParsedNumber;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class LazilyParsedNumberAdapter extends JsonAdapter {
    @Override
    public final Object read(JsonReader jsonReader) {
        // 9 marks a JSON null token
        if (jsonReader.peek() == 9) {
            jsonReader.nextNull();
            return null;
        }
        // Any non-null token is kept as its string text, wrapped in LazilyParsedNumber.
        return new LazilyParsedNumber(jsonReader.nextString());
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object obj) throws IOException {
        // Throws ClassCastException for values that are not LazilyParsedNumber.
        jsonWriter.value((LazilyParsedNumber) obj);
    }
}
