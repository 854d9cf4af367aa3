/*
 * Rejects every value by throwing from JsonTokenUtils.unexpected. Loading the class registers an
 * ObjectAdapter factory for InviteQrAttachment without a depth wrapper.
 */
package unnamed;

public final class ThrowingConsumer implements ThrowingBiConsumer {

    public static final ThrowingConsumer INSTANCE = new ThrowingConsumer();

    static {
        JsonAdapterRegistry.register(JsonAdapterRegistry.createFactory(InviteQrAttachment.class, new ObjectAdapter(1)));
    }

    @Override
    public void reject(Object value, Object context) {
        throw JsonTokenUtils.unexpected(value);
    }
}
