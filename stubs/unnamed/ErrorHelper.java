package unnamed;

/** Builds JSON errors from parts. */
public final class ErrorHelper {
    public static void fail(Object... parts) {
        StringBuilder message = new StringBuilder();
        for (Object part : parts) {
            message.append(part);
        }
        throw new JsonDataException(message.toString());
    }
}
