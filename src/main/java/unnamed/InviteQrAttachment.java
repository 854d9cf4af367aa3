package unnamed;

/** The type whose JSON adapter factory ThrowingConsumer and DoubleAdapter register. */
public final class InviteQrAttachment {
}
