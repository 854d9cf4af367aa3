/*
 * Reads and writes numeric JSON values through an adapter selected by a type code. FACTORY
 * registers an instance with code 2. Reading accepts token kinds 5 and 6 and turns kind 8 into
 * null; writing passes any Number straight to the writer.
 */
package unnamed;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class NumberAdapter extends JsonAdapter {

    public static final AdapterFactoryEntry FACTORY = new AdapterFactoryEntry(new NumberAdapter(2), 0);

    public final int code;

    public NumberAdapter(int typeCode) {
        this.code = typeCode;
    }

    @Override
    public Object read(JsonReader reader) throws JsonDataException {
        int kind = reader.peek();
        int tokenType = JsonTokenUtils.kindOf(kind);
        // Any other token kind is reported with its description and reader path, and then null is
        // returned.
        if (tokenType != 5 && tokenType != 6) {
            if (tokenType == 8) {
                reader.nextNull();
                return null;
            }
            ErrorHelper.fail("Expecting number, got: ", JsonTokenUtils.describeToken(kind), "; at path ", reader.getPath());
            return null;
        }
        return JsonAdapterRegistry.readAs(this.code, reader);
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        Number number = (Number) value;
        writer.value(number);
    }
}
