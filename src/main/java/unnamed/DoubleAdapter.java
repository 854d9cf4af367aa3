/*
 * Rejects every value it receives by throwing the exception built by JsonTokenUtils.unexpected.
 * Loading the class registers an InviteQrAttachment adapter factory wrapped at depth 2.
 */
package unnamed;

public final class DoubleAdapter implements ThrowingBiConsumer {

    public static final DoubleAdapter INSTANCE = new DoubleAdapter();

    static {
        Class<InviteQrAttachment> clazz = InviteQrAttachment.class;
        JsonAdapterRegistry.register(JsonAdapterRegistry.createFactory(InviteQrAttachment.class, JsonAdapterRegistry.withDepth(JsonAdapterRegistry.createFactory(clazz, new ObjectAdapter(1)), 2)));
    }

    @Override
    public void reject(Object value, Object context) {
        throw JsonTokenUtils.unexpected(value);
    }
}
