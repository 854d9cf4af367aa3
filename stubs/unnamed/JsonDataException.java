package unnamed;

/** Thrown when JSON does not have the expected shape. */
public final class JsonDataException extends RuntimeException {
    public JsonDataException(String message) {
        super(message);
    }
}
